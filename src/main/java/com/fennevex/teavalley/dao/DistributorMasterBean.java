/*
 * A class with no fields or methods; an instance of it holds no data.
 */
package com.fennevex.teavalley.dao;

public class DistributorMasterBean {
}
