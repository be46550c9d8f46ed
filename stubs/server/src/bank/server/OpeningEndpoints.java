/*
 * Part of the stand-in for the savings society's bank server (stubs/server): new members and new accounts.
 */
package bank.server;

final class OpeningEndpoints {
    private OpeningEndpoints() {
    }

    static void register(BankServer server) {
    }
}
