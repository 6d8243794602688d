/*
 * The outcome of an answer; ResponseFactory maps any status other than "OK" to Fail.
 */
package ir.melvomex.chameco.iranmetro.server.responses;

public enum ResponseStatus {
    Fail,
    OK
}
