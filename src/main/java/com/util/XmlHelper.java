package com.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XmlHelper
{
	public static InputStream ReplaceHead(InputStream inputStream)
	{
		ByteArrayInputStream bs = null;
	   try
	   {
	    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
	    StringBuffer sb = new StringBuffer();
	    String str;
	 
	    while(true)
	    {	 
	     if((str = br.readLine()) != null) 
	     {	  
	      sb.append(str); 
	     }

	     else
	     {
	      String test = sb.toString();
	      String compare = test.substring(40, 41);
	 
	      if((compare.equalsIgnoreCase("<"))||(compare.equalsIgnoreCase(">"))||(compare.equalsIgnoreCase("?"))||
	      		(compare.equalsIgnoreCase("l"))||(compare.equalsIgnoreCase("i"))||(compare.equalsIgnoreCase("s"))||(compare.equalsIgnoreCase("t"))){	   
	      }
	 
	      else
	      {	   
				String temp1 = test.substring(0, 40);
				String temp2 = test.substring(41, test.length());
				test = temp1+temp2;
	      }
	      // Sring To Imputstream
			bs = new ByteArrayInputStream(test.getBytes("UTF-8"));
			
			return bs;    	     
 
	     }
	    }
	    
	 
	   }
	   catch(Exception ex)
	   {}
   return bs;
	}
}
