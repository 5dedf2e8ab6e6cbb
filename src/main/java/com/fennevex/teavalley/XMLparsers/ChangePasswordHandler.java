package com.fennevex.teavalley.XMLparsers;

/**
 * Reads only the Code attribute of Sts, the answer to a password change.
 */
public class ChangePasswordHandler extends DistributorOrderHandler {
}
