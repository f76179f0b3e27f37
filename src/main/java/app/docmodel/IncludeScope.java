/*
 * Four fixed scope constants with no fields or behaviour of their own.
 */
package app.docmodel;

public enum IncludeScope {

    All,
    Attachment,
    Dependency,
    None
}
