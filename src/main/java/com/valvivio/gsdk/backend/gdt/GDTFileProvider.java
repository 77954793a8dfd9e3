/*
 * Subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.valvivio.gsdk.backend.gdt;

import android.support.v4.content.FileProvider;

public class GDTFileProvider extends FileProvider {
}
