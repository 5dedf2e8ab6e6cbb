package com.fennevex.teavalley.XMLparsers;

/**
 * Reads only the Code attribute of Sts, the answer to a logout.
 */
public class LogoutHandler extends DistributorOrderHandler {
}
