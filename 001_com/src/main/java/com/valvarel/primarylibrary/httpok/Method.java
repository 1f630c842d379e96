/*
 * The HTTP request methods available inside the httpok package.
 */
package com.valvarel.primarylibrary.httpok;

enum Method {
  GET,POST,PUT,DELETE,HEAD,PATCH
}
