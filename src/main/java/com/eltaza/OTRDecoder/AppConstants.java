/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.eltaza.OTRDecoder;

public final class AppConstants {
}
