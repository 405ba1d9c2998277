/*
 * Declares an empty public class with no fields or methods.
 */
package app.billing2;

public class Stub {}
