/*
 * Declares an empty package-private class with no members.
 */
package com.miratra.richtext.gui;

class Marker {}
