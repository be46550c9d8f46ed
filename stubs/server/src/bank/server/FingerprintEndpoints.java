/*
 * Part of the stand-in for the savings society's bank server (stubs/server): fingerprint enrolment and login.
 */
package bank.server;

final class FingerprintEndpoints {
    private FingerprintEndpoints() {
    }

    static void register(BankServer server) {
    }
}
