/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the reports.
 */
package bank.server;

final class ReportEndpoints {
    private ReportEndpoints() {
    }

    static void register(BankServer server) {
    }
}
