package com.ixtetor.belroza.publics.util.ActionBarConstants;

/**
 * 
 * 记录标志量
 */


public class ActionBarFlags
{

    
    public static int stateShown=1;
    
    public static int stateHidden=2;
    
    public static int state;
    
    public static boolean enabled;
    
}
