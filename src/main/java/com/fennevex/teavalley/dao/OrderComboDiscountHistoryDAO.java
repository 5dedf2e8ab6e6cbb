/*
 * A class with no fields or methods; an instance of it carries no data.
 */
package com.fennevex.teavalley.dao;

public class OrderComboDiscountHistoryDAO {
}
