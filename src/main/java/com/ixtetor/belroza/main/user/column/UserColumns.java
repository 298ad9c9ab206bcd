/*
 * Names the fourteen TABLE_USER columns that UserDao.findByPhone projects; _id is left out, and
 * each name must match the create statement.
 */
package com.ixtetor.belroza.main.user.column;

public class UserColumns {


    public final static String[] columns = {"USER_BIRTH",
             "USER_PORTRAIT", "USER_TOKEN",
             "USER_DIC_FULL_NAME","USER_PHONE","USER_NAME","USER_SEX",
            "USER_CERTIFICATE_NO","USER_DRIVER_LICENSE","USER_REGISTER_DATE","USER_ADDRESS",
            "USER_EMAIL","USER_ZFB_ID","USER_WX_OPENID",};
}
