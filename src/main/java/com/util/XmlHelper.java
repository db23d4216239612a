/*
 * Reads a stream fully as text, may drop the single character at index 40, and returns the result
 * as a new UTF-8 byte stream; the finally block closes the original stream on every path.
 */
package com.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XmlHelper
{
	public static InputStream ReplaceHead(InputStream inputStream) throws IOException
	{
	   try
	   {
	    // The reader decodes with the platform default charset while the result is re-encoded as
	    // UTF-8, and every line, including the last, gets a trailing '\n'.
	    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
	    StringBuffer sb = new StringBuffer();
	    String str;
	 
	    while(true)
	    {	 
	     if((str = br.readLine()) != null) 
	     {	  
	      sb.append(str).append('\n'); 
	     }

	     else
	     {
	      String test = sb.toString();
	      // Text of 40 characters or fewer is left as is. Otherwise the character at index 40 is
	      // removed unless it is one of < > ? l i s t in any case, and the characters after it
	      // shift left by one.
	      String compare = test.length() > 40 ? test.substring(40, 41) : "";
	 
	      if((compare.length() == 0)||(compare.equalsIgnoreCase("<"))||(compare.equalsIgnoreCase(">"))||(compare.equalsIgnoreCase("?"))||
	      		(compare.equalsIgnoreCase("l"))||(compare.equalsIgnoreCase("i"))||(compare.equalsIgnoreCase("s"))||(compare.equalsIgnoreCase("t"))){	   
	      }
	 
	      else
	      {	   
				String temp1 = test.substring(0, 40);
				String temp2 = test.substring(41, test.length());
				test = temp1+temp2;
	      }
	      // String to InputStream
			return new ByteArrayInputStream(test.getBytes("UTF-8"));
 
	     }
	    }
	    
	 
	   }
	   finally
	   {
	    inputStream.close();
	   }
	}
}
