/*
 * Wraps each xlet lifecycle call (load, init, start, pause, destroy) for the app manager so that
 * any throwable from the xlet becomes a traced false return instead of propagating. Loading comes
 * first and is the only step that sets context.xlet, which every other method then calls into.
 * Loading applies per-disc workarounds, builds the class loader while the security manager is in
 * middleware mode, and then instantiates the xlet class. The workaround step keys on the current
 * disc ID, a Base64 SHA-1 of the current root certificate, the xlet class name, org ID and AID,
 * and sets system properties, JIT switches and a registry flag. Destroy always requests a
 * collection afterwards, and start retries once after running out of memory.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.security.MessageDigest;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletStateChangeException;

import sun.misc.BASE64Encoder;

class BDJPrimitiveCommand
{
    /**
     * Used only to fetch the current root certificate when choosing workarounds.
     */
    private static final BDJAppManager AppManager = BDJAppManager.getInstance();
    /**
     * Read once when the class loads, so a later change to the debug setting does not switch this
     * tracing on or off.
     */
    private static final boolean DEBUG_BDJ_PRIMITIVE_COMMAND = RegistryHelper.isDebugLogEnabled();

    /**
     * Passes unconditional straight to Xlet.destroyXlet and returns false when the xlet throws
     * anything, whether a state-change refusal or any other throwable, and true otherwise.
     */
    public static boolean doDestroyXlet(XletRunnerContext context, boolean unconditional)
    {
        boolean result = true;
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("destroy BD-J app : " + context.xletContext.getMainClassname());
        try
        {
            context.xlet.destroyXlet(unconditional);
        } catch (XletStateChangeException e)
        {
            result = false;
            BDJTrace.error("destroyXlet throws XletStateChangeException: " + context.xletContext.getMainClassname());
            BDJTrace.printStack(e.getStackTrace());
        } catch (Throwable e)
        {
            result = false;
            BDJTrace.error("destroyXlet throws exception: " + context.xletContext.getMainClassname() + ", " + e);
            BDJTrace.printStack(e.getStackTrace());
        }
        finally
        {
            // does not ensure that the GC has run or not.
            System.gc();
        }
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("destroy BD-J app ended: " + context.xletContext.getMainClassname());
        return result;
    }

    /**
     * Hands the runner's own xletContext to the xlet, so context.xlet must already have been set
     * by doLoadXlet.
     */
    public static boolean doInitXlet(XletRunnerContext context)
    {
        boolean result = true;

        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("init BD-J app : " + context.xletContext.getMainClassname());
        try
        {
            context.xlet.initXlet(context.xletContext);
        } catch (XletStateChangeException e)
        {
            result = false;
            BDJTrace.error("initXlet throws XletStateChangeException: " + context.xletContext.getMainClassname());
            BDJTrace.printStack(e.getStackTrace());
        } catch (Throwable e)
        {
            result = false;
            BDJTrace.error("initXlet throws exception: " + context.xletContext.getMainClassname() + ", " + e);
            BDJTrace.printStack(e.getStackTrace());
        }
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("init BD-J app ended: " + context.xletContext.getMainClassname());
        return result;
    }
    
    
    /**
     * Returns false if the workaround step or class loader creation throws, or if no xlet instance
     * could be created; both checks can fail on the same call.
     */
    public static boolean doLoadXlet(XletRunnerContext context)
    {
        boolean result = true;

        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("load BD-J app : " + context.className);

        // Paired with leaveMiddleWare in the finally block, so middleware mode is left even when
        // the workaround step or loader creation throws.
        BDJSecurityManager.getInstance().enterMiddleWare();
        try
        {
            // Runs before the class loader is created, so the properties and JIT switches it sets
            // are already in effect when the xlet's classes are loaded.
            checkDoingWorkaround(context);
        	context.classLoader = BDJAppUtil.createClassLoader(context.classRoot, context.xletContext);
        } catch (Throwable e)
        {
            result = false;
            BDJTrace.error("caught exception when it's loading the xlet");
            BDJTrace.printStack(e.getStackTrace()); 
        }
        finally
        {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }
        
        // Instantiation runs after middleware mode has been left and outside the try block; a null
        // instance is reported only through the false result.
        context.xlet = (Xlet) BDJAppUtil.createXletInstance(context.classLoader, context.className);
        if(context.xlet == null)
            result = false;
            
        
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("load BD-J app ended : " + context.className);
        
        return result;
    }
    /**
     * pauseXlet declares no checked exception, so a single Throwable catch covers every failure.
     */
    public static boolean doPauseXlet(XletRunnerContext context)
    {
        boolean result = true;
        
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("pause BD-J app : " + context.xletContext.getMainClassname());
        
        try
        {
        	context.xlet.pauseXlet();
        } catch (Throwable e)
        {
            result = false;
            BDJTrace.error("pauseXlet throws exception: " + context.xletContext.getMainClassname() + ", " + e );
            BDJTrace.printStack(e.getStackTrace());
        }
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("pause BD-J app ended: " + context.xletContext.getMainClassname());

        return result;
    }

    public static boolean doStartXlet(XletRunnerContext context)
    {
        boolean result = true;
        
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("start BD-J app : " + context.xletContext.getMainClassname());

        try
        {
            try
            {
                context.xlet.startXlet();
            } catch (java.lang.OutOfMemoryError e)
            {
                // One more attempt after a collection; what it throws is caught below.
                BDJTrace.error("OutOfMemory => GC and try to start again!");
                // Gives the collector a chance to free memory before the second and last startXlet
                // call.
                System.gc();
                context.xlet.startXlet();
            }
        } catch (XletStateChangeException e)
        {
            result = false;
            BDJTrace.error("startXlet throws XletStateChangeException: " + context.xletContext.getMainClassname());
            e.printStackTrace();
        } catch (Throwable e)
        {
            result = false;
            BDJTrace.error("startXlet throws exception: " + context.xletContext.getMainClassname() + ", " + e);
            e.printStackTrace();
        }
        
        if (DEBUG_BDJ_PRIMITIVE_COMMAND)
            BDJTrace.info("start BD-J app ended: " + context.xletContext.getMainClassname());
        
        return result;
    }
    
    
    // Applies title-specific workarounds chosen by disc ID, root certificate and xlet identity
    private static void checkDoingWorkaround(XletRunnerContext context)
    {
    	// Stays false unless a matching branch sets it; it is applied unconditionally at the end.
    	boolean jitOff = false;
    	// Null unless the one branch that names a class matches; it is passed on as null
    	// otherwise.
    	String jitOffClass = null;
    	String currentDiscID = BDJTitleInfoHelper.getCurrentDiscIdFromC();
        int keyEventModel = CUtil.getKeyEventModel();
        
        String rootCert = null;
        // A registry value of 1 enables the flag and any other value, including the default 0,
        // disables it; two branches below can still force it on.
        if (CUtil.getRegistryInt("WorkaroundFuturama", 0) == 1)
        {
            RegistryHelper.setWorkaroundFuturama(true);  
        }
        else
        {
            RegistryHelper.setWorkaroundFuturama(false);         	
        }
        	
        //get root cert that is using
        try
        {   	
        	// If hashing or fetching the certificate fails, rootCert stays null, so every branch
        	// that compares a certificate fails and only certificate-free disc IDs or the final
        	// else can apply.
        	MessageDigest md = MessageDigest.getInstance("SHA1");
        	rootCert = new BASE64Encoder().encode(md.digest(AppManager.getCurrentRootCert().getEncoded()));
        }
        catch(Exception e)
        {
        	BDJTrace.info("Error happen!!");
            BDJTrace.printStack(e.getStackTrace());
        }

    	// The else-if chain applies at most one workaround per load, the first that matches; this
    	// branch alone lets three disc IDs match without a certificate check, but still requires
    	// class bd with AID 0x4000.
    	if( (("333a313020546f2059756d61204e4100".equals(currentDiscID))    || //3:10 to Yuma
    		("41545520503420302020000000000000".equals(currentDiscID))    || //Across The Universe
            ("7fff766952554e444f574e5f50310000".equals(currentDiscID))    ||
            ( "7fff7669474c43503100000000000000".equals(currentDiscID) && "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(rootCert) ) ||//Good Luck Chuck(HLDS)
            ( "7fff766952554e444f574e5f50310400".equals(currentDiscID) && "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(rootCert) ) ||
            (( "333a313020546f2059756d61204e4101".equals(currentDiscID) ) && ("GSdv1tpTkmDNpv54+AzzlKBQlEI=".equals(rootCert)) )) //The Rundown (2003) 
         && ("bd".equals(context.className) && 0x4000 == context.xletContext.getAID())
        )
    	{    		
    		BDJTrace.trace("Warning!! Workaround for 3:10 to Yuma/Across The Universe/The Rundown(2003)/Good Luck Chuck(HLDS)");
            // The remote-control capability properties are changed only under key event model 4;
            // with any other model the matched branch changes nothing.
            if(keyEventModel == 4)
        	{
            	System.setProperty("bluray.rccapability.release","YES");
            	System.setProperty("bluray.rccapability.holdandrelease","YES");   	
            	System.setProperty("bluray.rccapability.repeatonhold", "NO");        		        		
        	}
    	}
        else if( (("7fff7669414c4d4f535446414d503200".equals(currentDiscID))  || // Almost Famous
        		 ("7fff7669414c4d4f535446414d503400".equals(currentDiscID))  || // Welcome To The Jungle
        		 ("7fff766952554e444f574e5f50320000".equals(currentDiscID)) ||
        		 ("41545520503020362020000000000000".equals(currentDiscID))  // Across The Universe
        		) 
                && "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(rootCert) 
                && 0x4000 == context.xletContext.getAID()                //AID=0x4000
                && "bd".equals(context.className)                        //className = bd
                && 0x7FFF7669 == context.xletContext.getXletOrgID()      //orgID = 0x7FFF7669
        		)
        {
        	BDJTrace.trace("Warning!! Workaround for Almost Famous/Welcome to the Jungle/Across The Universe");
        	if(keyEventModel == 4){
                System.setProperty("bluray.rccapability.release","YES");
        		System.setProperty("bluray.rccapability.holdandrelease","YES");
        		System.setProperty("bluray.rccapability.repeatonhold","NO");        		
        	}

        }
        else if( "7fff1192000000000000000000000001".equals(currentDiscID) && 
                 "1fJawrqRYVvyAZa2yhCS5Tme/SU=".equals(rootCert) &&
                 "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className)
               )
        {
        	// This and the next three certificate variants all turn JIT off for the same xlet
        	// class, differing only in disc ID and certificate.
        	jitOff = true;
    	}
        else if("2893ef50766c46d19f5c7139ba88297c".equals(currentDiscID) &&
                "O0wA1MwQiwse9vq1sVG7xrKzByo=".equals(rootCert) &&
                "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className))
        {
            jitOff = true;   	
    	}
        else if("44697363203100000000000000000000".equals(currentDiscID) &&
        		"lNhD7ORhJQqi39lEZHA7K8XKFdU=".equals(rootCert) &&
                "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className))
        {
            jitOff = true;   	
    	}
        else if("2893ef50766c46d19f5c7139ba88297c".equals(currentDiscID) &&
            	"Tkx7hoAg/EL6WJVjaEeZuhiuei0=".equals(rootCert) &&
                "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className))
        {
            jitOff = true;   	
    	}
        else if("0".equals(currentDiscID) &&
            	"O0wA1MwQiwse9vq1sVG7xrKzByo=".equals(rootCert) &&
                "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className))
        {
            jitOff = true;   	
    	}
        else if( "7fff4c47000100100100000000000000".equals(currentDiscID) && 
                 "GSdv1tpTkmDNpv54+AzzlKBQlEI=".equals(rootCert) &&
                 "bd".equals(context.className) &&
                 0x7FFF4C47 == context.xletContext.getXletOrgID() &&
                 0x4000 == context.xletContext.getAID()
               )
        {
        	// Zero for both timeouts on this disc instead of the 300000 ms set by the final else;
        	// branches that set neither leave any earlier value of these properties in place.
        	System.setProperty("sun.net.client.defaultReadTimeout", "0");
            System.setProperty("sun.net.client.defaultConnectTimeout", "0");        	
    	}
        else if("44697363203100000000000000000000".equals(currentDiscID) &&
        		"6ZENsnxBgYhm6aD77VtszV/OUtU=".equals(rootCert) &&
        		"Main".equals(context.className) &&
        		0x7FFF3856 == context.xletContext.getXletOrgID() &&
        		0x4000 == context.xletContext.getAID()
        		)
        {
        	// The class is named in slash-separated internal form, not with dots.
        	jitOffClass = "com/sony/spe/bdj/media/b";
        }
        else if(( "5b".equals(currentDiscID) ||
        		  "19".equals(currentDiscID) ||
        		  "d".equals(currentDiscID) ||
        		  "e".equals(currentDiscID) ||
        		  "8".equals(currentDiscID) ||
        		  "9".equals(currentDiscID) ||
        		  "a".equals(currentDiscID) ||
        		  "b".equals(currentDiscID) ||
        		  "c".equals(currentDiscID))
                && "tlBLCQH99LPk6GPCRjafXqidQvM=".equals(rootCert) &&
                 "com.macrovision.bdplus.Handshake".equals(context.className)
                 && 0x7FFF646C == context.xletContext.getXletOrgID()
                 && 0x7777 == context.xletContext.getAID()
               )
        {
        	// Forces the flag on even when the registry value turned it off above.
        	RegistryHelper.setWorkaroundFuturama(true);
        }
        else if("5d".equals(currentDiscID) &&
                "RHO0SuvHx20YyNlyXIspzMww42Q=".equals(rootCert) &&
                "com.macrovision.bdplus.Handshake".equals(context.className)
                && 0x7FFF646C == context.xletContext.getXletOrgID()
                && 0x7777 == context.xletContext.getAID()
              )
        {
        	RegistryHelper.setWorkaroundFuturama(true);
        }
        else
        {
        	// 300000 ms, five minutes, for both read and connect timeouts whenever no workaround
        	// branch matched.
        	System.setProperty("sun.net.client.defaultReadTimeout", "300000");
            System.setProperty("sun.net.client.defaultConnectTimeout", "300000");
        }

   		// Applied on every load, so a JIT setting left by an earlier xlet is replaced, with false
   		// and null when no branch chose otherwise.
   		CUtil.setJITOffSwitch(jitOff);
   		CUtil.setJITOffClass(jitOffClass);
    }    
}
