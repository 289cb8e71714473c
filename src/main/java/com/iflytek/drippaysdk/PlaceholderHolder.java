/*
 * Empty package-private class with no members or behavior.
 */
package com.iflytek.drippaysdk;

class PlaceholderHolder {
}
