import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

class ChannelFrameKeyListener extends KeyAdapter
{
	final bocazas.ChannelFrame outer;

	public void keyPressed(KeyEvent evt)
	{
		// up / down arrows walk the command history
		if (evt.getKeyCode() == KeyEvent.VK_UP)
		{
			// index runs from -1 to commands.size(), and both ends mean an empty field. With three
			// entries, Up moves 0, 1, 2, then 3 and clears.
			if (outer.index + 1 >= outer.commands.size())
			{
				if (outer.index < outer.commands.size())
				{
					outer.index++;
				}
				outer.tf.setText("");
				return;
			}
			outer.index++;
			outer.tf.setText((String)outer.commands.elementAt(outer.index));
		} else if (evt.getKeyCode() == KeyEvent.VK_DOWN)
		{
			// Down from 0 or below stops at -1 with an empty field.
			if (outer.index < 1)
			{
				if (outer.index == 0)
					outer.index = -1;
				outer.tf.setText("");
			} else
			{
				outer.index--;
				outer.tf.setText((String)outer.commands.elementAt(outer.index));
			}
		} 
		else if(evt.getKeyCode() == KeyEvent.VK_V)
		{
			// Ctrl/Meta+V: a multi-line paste is sent line by line
			if ((evt.isControlDown()) || (evt.isMetaDown()))
			{
				String myclip = outer.outer.getClipboard();
				if (myclip == null)
					return;

				if (myclip.indexOf("\n") != -1)
				{
					// Consumed before the s check, so multi-line text never reaches the field.
					evt.consume();

					if (outer.outer.s == null)
					{
						outer.writeta(outer.outer.getlanguage(42));
						return;
					}
					StringTokenizer mytokens = new StringTokenizer(myclip, "\n", false);
					while (mytokens.hasMoreTokens())
					{
						String mytok = mytokens.nextToken();

						outer.writeta("\n> " + mytok);
						outer.outer.to_network("PRIVMSG " + outer.nombre + " :" + mytok, 1);
					}
				}
			}
		}
	}

	ChannelFrameKeyListener(final bocazas.ChannelFrame outer)
	{
		super();
		this.outer = outer;
	}
}
