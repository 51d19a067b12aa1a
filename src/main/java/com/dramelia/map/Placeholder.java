/*
 * Declares an empty package-private class with no members.
 */
package com.dramelia.map;

class Placeholder {
}
