/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the welcome slider, branches and the new customer's enquiry.
 */
package bank.server;

final class EnquiryEndpoints {
    private EnquiryEndpoints() {
    }

    static void register(BankServer server) {
    }
}
