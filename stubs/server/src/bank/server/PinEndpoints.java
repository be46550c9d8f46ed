/*
 * Part of the stand-in for the savings society's bank server (stubs/server): login and transaction PIN changes.
 */
package bank.server;

final class PinEndpoints {
    private PinEndpoints() {
    }

    static void register(BankServer server) {
    }
}
