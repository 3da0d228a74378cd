package com.raldavia.hifi.util;

import ch.qos.logback.core.util.FileSize;

import java.io.File;

/**
 * Size based triggering policy that compares the active file length
 * against the configured maximum file size.
 */
public class SizeBasedTriggeringPolicy<E> extends
		ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy<E> {

	@Override
	public boolean isTriggeringEvent(File activeFile, E event) {
		return (activeFile.length() >= FileSize.valueOf(getMaxFileSize())
				.getSize());
	}
	
}
