/*
 * Subclasses FileProvider without adding or overriding any behaviour.
 */
package com.mivorio.dev230101.app312265;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
