/*
 * Part of the stand-in for the savings society's bank server (stubs/server): cash deposit.
 */
package bank.server;

final class CashDepositEndpoints {
    private CashDepositEndpoints() {
    }

    static void register(BankServer server) {
    }
}
