/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the agent's profile.
 */
package bank.server;

final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(BankServer server) {
    }
}
