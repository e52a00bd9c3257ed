/*
 * Double-clicking inside the channel's name list opens, or brings forward, a private tab for the
 * selected name.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChannelFrameMouseListener extends MouseAdapter
{
	final bocazas.ChannelFrame outer;

	public void mouseClicked(MouseEvent evt)
	{
		if ((evt.getClickCount() == 2) && (outer.l.contains(evt.getX(), evt.getY())))
		{
			String pname = outer.l.getSelectedItem();
			// A leading @ or + prefix is dropped, so "@nick" is looked up and titled as "nick".
			if ((pname.startsWith("@")) || (pname.startsWith("+")))
				pname = pname.substring(1);
			bocazas.PrivateFrame myprivate = outer.outer.getpriv(pname);
			// Null from getpriv means no tab exists yet, so one is built and added before show.
			if (myprivate == null)
			{
				myprivate = new bocazas.PrivateFrame(outer.outer, pname);
				outer.outer.irc.desktop.addTab(pname, myprivate);
			}
			outer.outer.irc.desktop.show(myprivate);
		}
	}

	ChannelFrameMouseListener(final bocazas.ChannelFrame outer)
	{
		super();
		this.outer = outer;
	}
}
