/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.fennevex.teavalley.dao;

public class DiscountDAO {
}
