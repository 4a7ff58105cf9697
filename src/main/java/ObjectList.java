import java.util.Vector;

/**
 * The game's object list. remove(i) moves only the entries above i down, so a caller walking
 * from the end may remove while it walks.
 */
public final class ObjectList
{
  /**
   * count mirrors items.size() after every change. Callers loop on it, so only these methods may
   * set it.
   */
  public int count;
  private Vector items = new Vector();

  public final void add(Object item)
  {
    items.addElement(item);
    count = items.size();
  }

  public final Object get(int index)
  {
    return items.elementAt(index);
  }

  public final void remove(int index)
  {
    items.removeElementAt(index);
    count = items.size();
  }

  public final void clear()
  {
    items.removeAllElements();
    count = 0;
  }
}
