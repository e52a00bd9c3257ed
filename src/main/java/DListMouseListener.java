/*
 * A click with Control held switches the list to multiple selection; a plain click returns it to
 * single selection.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DListMouseListener extends MouseAdapter
{
	final bocazas.DList outer;

	public void mouseClicked(MouseEvent e)
	{
		if (e.isControlDown())
			outer.setMultipleMode(true);
		else if (outer.isMultipleMode())
			outer.setMultipleMode(false);
	}

	DListMouseListener(final bocazas.DList outer)
	{
		super();
		this.outer = outer;
	}
}
