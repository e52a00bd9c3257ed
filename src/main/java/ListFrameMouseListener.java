/*
 * A double click on the channel list sends JOIN and then MODE for the selected entry's first word.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListFrameMouseListener extends MouseAdapter
{
	final bocazas.ListFrame outer;

	public void mouseClicked(MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
		{
			String texto = outer.l.c.getSelectedItem();
			// The name is the text before the first space, so an entry "#java 12 topic" yields
			// "#java".
			outer.outer.to_network("JOIN " + texto.substring(0,texto.indexOf(" ")), 1);
			outer.outer.to_network("MODE " + texto.substring(0,texto.indexOf(" ")), 1);
		}
	}

	ListFrameMouseListener(final bocazas.ListFrame outer)
	{
		super();
		this.outer = outer;
	}
}
