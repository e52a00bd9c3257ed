/*
 * A double click in the private frame sends a WHOIS for the frame's nombre through to_network.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PrivateFrameMouseListener extends MouseAdapter
{
	final bocazas.PrivateFrame outer;

	public void mouseClicked(MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
		{
			outer.outer.to_network("WHOIS " + outer.nombre, 1);
		}
	}

	PrivateFrameMouseListener(final bocazas.PrivateFrame outer)
	{
		super();
		this.outer = outer;
	}
}
