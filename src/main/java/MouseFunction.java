/**
 * An enumerated type definition defining the mouse operations                          <br>
 * for use within the viewer.     
 */

public final class MouseFunction 
{

	private int id;
	private static int nextId = 0;
	
	// private constructor ensures that only one of each instances
	// can exist at a time.
	private MouseFunction() {
		// Ids follow declaration order, starting at 0. Reordering the constants changes their ids.
		id = nextId++;
	}
		
	// these constant instances are the individual mouse functions
	// that are available within the application.
	public static final MouseFunction SELECT = new MouseFunction();
	/**
	 * Only these constants can exist, so they can be compared with ==.
	 */
	public static final MouseFunction WINDOW = new MouseFunction();
	public static final MouseFunction ZOOM = new MouseFunction();
	public static final MouseFunction PAN = new MouseFunction();
	public static final MouseFunction MAGNIFY = new MouseFunction();
	public static final MouseFunction DRAWING = new MouseFunction();
	
}
