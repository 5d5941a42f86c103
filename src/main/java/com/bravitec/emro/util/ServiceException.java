/*
 * Checked exception that holds only a message, passed on to Exception.
 */
package com.bravitec.emro.util;

public class ServiceException extends Exception {
	/**
	 * serialVersionUID标识当前序列化类的版本
	 */
	private static final long serialVersionUID = -536263393085953012L;

	public ServiceException(String string) {
		super(string);
	}
}
