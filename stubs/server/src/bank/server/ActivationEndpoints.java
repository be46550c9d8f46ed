/*
 * Part of the stand-in for the savings society's bank server (stubs/server): activation by OTP, the login PIN, PIN login and the dashboard.
 */
package bank.server;

final class ActivationEndpoints {
    private ActivationEndpoints() {
    }

    static void register(BankServer server) {
    }
}
