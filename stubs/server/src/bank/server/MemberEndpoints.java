/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the member list and member details.
 */
package bank.server;

final class MemberEndpoints {
    private MemberEndpoints() {
    }

    static void register(BankServer server) {
    }
}
