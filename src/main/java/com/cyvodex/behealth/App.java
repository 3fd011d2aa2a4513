/*
 * Entry point that only prints a fixed greeting and exits.
 */
package com.cyvodex.behealth;

/**
 * Hello world!
 *
 */
public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
