// Stand-in for the in-app billing library's TransactionDetails (anjlab android-inapp-billing-v3,
// obfuscated as com.b.a.a.a.h): the details of a purchase. Nothing is ever bought, so none is made.
package com.b.a.a.a;

public class h {
}
