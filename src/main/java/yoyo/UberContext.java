package yoyo;

import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public final class UberContext {
	// centralized list of all UberContexts
	static Vector userVector = new Vector();

	// generic object for communication across UberContexts
	static YoYoObject communicationObject = new YoYoObject();
	
	// counter for generating unique numbers
	static int ids = 0;
	
	// the contexts in an UberContext
	Vector contexts = new Vector();
	int numcontexts = 0;
	
	// counter for generating unique numbers within a context
	int contextnumber = 0;
	
	// a pointer to the main interpreter context
	Context mainc;
	
	// object for storing global variables in this context
	YoYoObject globalobj;
	
	// an id for "logging out"
	int id;

	/**
	 * The first context added becomes the main one. contextnum values keep rising and are never
	 * reused after a removal.
	 */
	public void addContext(Context context){
		if(mainc == null){ mainc = context; }
		contexts.addElement(context);
		context.contextnum = contextnumber++;
		numcontexts++;
	}
	
	public void removeContext(Context context){
		contexts.removeElement(context);
		numcontexts--;
		// Once the last context is gone, mainc is cleared so the next added context becomes the
		// main one.
		if(numcontexts == 0){ mainc = null; }
	}

	public int numContexts() { return numcontexts; }
		
	public static void logoutUser(int id){
		Enumeration users = userVector.elements();
		while(users.hasMoreElements()){
			UberContext user = (UberContext)users.nextElement();
			if(user.id == id){
				user.logoutContexts();
				userVector.removeElement(user);
				// Returning right after the removal means the enumeration is never advanced over
				// the changed vector. Only the first user with a matching id is logged out.
				return;
			}
		}
	}
	
	public static UberContext getUberContext(int id){
		Enumeration users = userVector.elements();
		while(users.hasMoreElements()){
			UberContext user = (UberContext)users.nextElement();
			if(user.id == id){
				return user;
			}
		}
		return null;
	}
	
	/**
	 * Stops all contexts of this UberContext and removes it from
	 * the list of users.
	 */
	public void logoutUser(){
		logoutContexts();
		userVector.removeElement(this);
	}
	
	/**
	 * Stops every context but leaves them in the contexts vector. Dropping globalobj ends access
	 * to this user's global variables.
	 */
	private void logoutContexts(){
		Enumeration subcontexts = contexts.elements();
		while(subcontexts.hasMoreElements())
			((Context)subcontexts.nextElement()).stop();
		globalobj = null;
	}

	/**
	 * Initializes the YoYoObject globalobj with all of the necessary
	 * things for YoYo to run properly.
	 */
	public UberContext(URL url){
		// Ids come from one static counter shared by all instances, starting at 0. The instance is
		// registered before startup.yoyo loads.
		this.id = ids++;
		userVector.addElement(this);
		globalobj = new YoYoObject();
		// initialize constants
		YoYo.initConstants(globalobj);
		// install primitives
		PrimStartup.initClasses(globalobj);
		try{
			// load definitions from "startup.yoyo"
			URL startupurl = YoYo.class.getResource("startup.yoyo");
			if(startupurl == null){
				System.out.println("System Error: startup.yoyo not found");
			}
			PrimFile.load(startupurl.toString(), false, new Context(null, url, new PrintWriter(System.out, true), null, this));
		}
		catch(Exception e) {
			System.out.println("startup.yoyo not found");
			e.printStackTrace();
		}

		// initialize the shared environment
		globalobj.defineValue(Symbol.lookup("shared-environment"), communicationObject);
	}
}
