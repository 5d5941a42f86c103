package com.bravitec.emro.model;

/**
 * Named only by the listener interfaces, which nothing implements or calls.
 */
public class CashItem {
}
