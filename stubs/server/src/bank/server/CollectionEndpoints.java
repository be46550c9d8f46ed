/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the collection list and collection entry.
 */
package bank.server;

final class CollectionEndpoints {
    private CollectionEndpoints() {
    }

    static void register(BankServer server) {
    }
}
