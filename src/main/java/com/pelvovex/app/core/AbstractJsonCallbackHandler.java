/*
 * Empty package-private base type that JsonCallbackHandler extends; it declares no members.
 */
package com.pelvovex.app.core;

abstract class AbstractJsonCallbackHandler {
}
