/*
 * Part of the stand-in for the savings society's bank server (stubs/server): KYC documents.
 */
package bank.server;

final class KycEndpoints {
    private KycEndpoints() {
    }

    static void register(BankServer server) {
    }
}
