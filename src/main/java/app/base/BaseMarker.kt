/*
 * Declares an empty class with no members, constructor parameters or body.
 */
package app.base

class BaseMarker
