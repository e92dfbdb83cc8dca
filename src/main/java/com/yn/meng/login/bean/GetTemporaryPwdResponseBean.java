/*
 * Empty response type for the temporary password request, where success alone matters.
 */
package com.yn.meng.login.bean;

public class GetTemporaryPwdResponseBean {
}
