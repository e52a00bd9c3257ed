import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

class PrivateFrameKeyListener extends KeyAdapter
{
	final bocazas.PrivateFrame outer;

	public void keyPressed(KeyEvent evt)
	{
		// up / down arrows walk the command history
		if (evt.getKeyCode() == KeyEvent.VK_UP)
		{
			// index runs from -1 to commands.size(), and both ends mean an empty field. With two
			// entries, Up moves 0, 1, then 2 and clears.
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
			// Down from below 1 settles at -1 and clears the field.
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
					// Consumed before the s check, so the pasted lines never enter the field.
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

	PrivateFrameKeyListener(final bocazas.PrivateFrame outer)
	{
		super();
		this.outer = outer;
	}
}
