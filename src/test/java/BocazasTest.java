/*
 * JUnit tests run the client against a loopback ServerSocket that stands in for the IRC server.
 * start builds a client on a free port, accepts its connection and checks the NICK and USER lines.
 * The tests then write server lines, fire AWT events straight at components with dispatchEvent,
 * and read back what the client sends. Because parse runs on the client's reader thread, the PING
 * and PONG exchange in sync is the barrier before checking tabs. The DCC tests open a second
 * ServerSocket that plays the peer.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.datatransfer.StringSelection;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Random;
import org.junit.*;

// Each test plays the IRC server on a loopback socket and drives the client with real AWT events.
public class BocazasTest
{
	ServerSocket server;
	Socket con;
	BufferedReader in;
	bocazas b;

	@Before
	public void start() throws Exception
	{
		// Port 0 picks a free port, and the 5-second timeout makes a missing connection fail the
		// test instead of hanging it.
		server = new ServerSocket(0);
		server.setSoTimeout(5000);
		b = new bocazas("localhost", server.getLocalPort(), "yo");
		accept();
	}

	@After
	public void close() throws Exception
	{
		closeWindow(b.ap);
		con.close();
		server.close();
	}

	void accept() throws Exception
	{
		con = server.accept();
		// Each read from the client likewise fails after 5 seconds.
		con.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		// The registration lines are consumed here, so later readLine calls see only what the test
		// provokes.
		assertEquals("NICK yo", in.readLine());
		assertEquals("USER yo 0 * :yo", in.readLine());
	}

	void send(String line) throws Exception
	{
		// Lines end in CRLF, as a server's do.
		con.getOutputStream().write((line + "\r\n").getBytes());
	}

	// the client answers in order, so once it answers this PING every line before it is handled
	void sync() throws Exception
	{
		send("PING :sync");
		assertEquals("PONG :sync", in.readLine());
	}

	void enter(bocazas.TextPanel p, String text)
	{
		p.tf.setText(text);
		// dispatchEvent delivers the event on the test thread, so the entered line is handled
		// before enter returns.
		p.tf.dispatchEvent(new ActionEvent(p.tf, ActionEvent.ACTION_PERFORMED, text));
	}

	void key(Component c, int id, int code, int modifiers)
	{
		// These key events carry no character, only the key code and modifiers.
		c.dispatchEvent(new KeyEvent(c, id, 0, modifiers, code, CHAR_UNDEFINED));
	}

	void paste(Component c, String text)
	{
		// The text goes through the system clipboard, then Ctrl+V is pressed in the component.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		key(c, KEY_PRESSED, VK_V, CTRL_DOWN_MASK);
	}

	void click(Component c, int count, int modifiers)
	{
		// A count of 2 makes a double-click.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers, 1, 1, count, false));
	}

	void press(Button button)
	{
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	void closeWindow(Window w)
	{
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	Window window(Class k)
	{
		for (Window w : Window.getWindows())
			if (k.isInstance(w) && w.isDisplayable())
				return w;
		return null;
	}

	void answer(Class k, String text)
	{
		bocazas.askdialog d = (bocazas.askdialog)window(k);
		d.tf.setText(text);
		// Component 1 is the OK button, added after the text field; the dialog must be gone
		// afterwards.
		press((Button)d.getComponent(1));
		assertFalse(d.isDisplayable());
	}

	bocazas.ChannelFrame join() throws Exception
	{
		// Our own JOIN opens the tab, and 353 fills its list with "@yo", "+bob" and "ann"; sync
		// waits for both before the tab is looked up.
		send(":yo!u@h JOIN :#c");
		send(":srv 353 yo = #c :@yo +bob ann");
		sync();
		return b.canal("#c");
	}

	// Enter, Up/Down, a multi-line paste, and both of these while not connected
	void typing(bocazas.TextPanel p, String sent, String shown) throws Exception
	{
		// The empty line sends nothing, so the first line read must be "one".
		enter(p, "");
		enter(p, "one");
		enter(p, "two");
		assertEquals(sent + "one", in.readLine());
		assertEquals(sent + "two", in.readLine());
		// History is newest first, so two Ups step back to the older line and one Down moves
		// forward again.
		key(p.tf, KEY_PRESSED, VK_UP, 0);
		key(p.tf, KEY_PRESSED, VK_UP, 0);
		assertEquals("one", p.tf.getText());
		key(p.tf, KEY_PRESSED, VK_DOWN, 0);
		assertEquals("two", p.tf.getText());
		paste(p.tf, "x\ny");
		assertEquals(sent + "x", in.readLine());
		assertEquals(sent + "y", in.readLine());
		assertTrue(p.ta.getText().endsWith(shown + "one" + shown + "two" + shown + "x" + shown + "y"));
		// With s cleared the client must show two not-connected messages, one for the entered line
		// and one for the paste. The following sync proves nothing reached the server before the
		// PONG.
		Socket s = b.s;
		b.s = null;
		enter(p, "three");
		paste(p.tf, "x\ny");
		b.s = s;
		sync();
		assertTrue(p.ta.getText().endsWith("y" + b.getlanguage(42) + b.getlanguage(42)));
	}

	@Test
	public void startRegistersAnswersPingAndReconnectsFiveTimes() throws Exception
	{
		assertTrue(b.ap.isShowing());
		assertTrue(b.status.isShowing());
		// After the welcome resets the counter, each of five closes must be followed by a new
		// connection, and a sixth accept must time out.
		send(":srv 001 yo :Welcome");
		sync();
		for (int i = 0; i < 5; i++)
		{
			con.close();
			accept();
		}
		con.close();
		try
		{
			server.accept();
			fail("a sixth try after the welcome");
		} catch (SocketTimeoutException e)
		{
		}
		assertTrue(b.status.ta.getText().contains(b.getlanguage(43)));
	}

	@Test
	public void statusTabSendsRawAndShowsServerLines() throws Exception
	{
		// The Status tab sends lines unchanged and echoes them after a bare newline.
		typing(b.status, "", "\n");
		send(":srv NOTICE yo :hello");
		sync();
		assertTrue(b.status.ta.getText().endsWith("\n:srv NOTICE yo :hello"));
	}

	@Test
	public void channelTabFollowsNicksAndMessages() throws Exception
	{
		enter(b.status, "JOIN #c");
		assertEquals("JOIN #c", in.readLine());
		bocazas.ChannelFrame c = join();
		assertTrue(c.isShowing());
		// al joins, bob parts and ann quits, which leaves "@yo" and "al". The 332 line names #c
		// and so lands in its tab, while 371 names no channel and goes to Status.
		send(":al!u@h JOIN #c");
		send(":bob!u@h PART #c");
		send(":ann!u@h QUIT :bye");
		send(":al!u@h PRIVMSG #c :hola");
		send(":srv 332 yo #c :a topic");
		send(":srv 371 yo :info");
		sync();
		assertArrayEquals(new String[] {"@yo", "al"}, c.l.getItems());
		assertTrue(c.ta.getText().contains("\n<al> hola\n:srv 332 yo #c :a topic"));
		assertTrue(b.status.ta.getText().endsWith("\n:srv 371 yo :info"));
		typing(c, "PRIVMSG #c :", "\n> ");
	}

	@Test
	public void doubleClickOnNickOpensOnePrivateTab() throws Exception
	{
		bocazas.ChannelFrame c = join();
		// Index 1 is "+bob", and the private tab is named "bob". A second double-click must not
		// add a card beyond Status, #c and bob.
		c.l.select(1);
		click(c.l, 2, 0);
		bocazas.PrivateFrame p = b.getpriv("bob");
		assertTrue(p.isShowing());
		c.l.select(1);
		click(c.l, 2, 0);
		assertEquals(3, b.irc.desktop.cards.getComponentCount());
	}

	@Test
	public void privateTab() throws Exception
	{
		send(":bob!u@h PRIVMSG yo :hey");
		send(":bob!u@h PRIVMSG yo :again");
		sync();
		bocazas.PrivateFrame p = b.getpriv("bob");
		assertTrue(p.ta.getText().endsWith("\n<bob> hey\n<bob> again"));
		// Both messages share one tab, so the only cards are Status and bob.
		assertEquals(2, b.irc.desktop.cards.getComponentCount());
		b.irc.desktop.show(p);
		typing(p, "PRIVMSG bob :", "\n> ");
		// A double-click in the conversation area must ask the server about bob.
		click(p.ta, 2, 0);
		assertEquals("WHOIS bob", in.readLine());
	}

	@Test
	public void topicAndModesDialogs() throws Exception
	{
		bocazas.ChannelFrame c = join();
		press(c.topic);
		answer(bocazas.ChannelFrame.topicdialog.class, "new topic");
		assertEquals("TOPIC #c :new topic", in.readLine());
		press(c.modes);
		answer(bocazas.ChannelFrame.modesdialog.class, "+t");
		assertEquals("MODE #c +t", in.readLine());
		// Closing both dialogs unanswered must send nothing, which the final sync confirms.
		press(c.topic);
		press(c.modes);
		closeWindow(window(bocazas.ChannelFrame.topicdialog.class));
		closeWindow(window(bocazas.ChannelFrame.modesdialog.class));
		assertNull(window(bocazas.askdialog.class));
		sync();
	}

	@Test
	public void channelListWindow() throws Exception
	{
		// The second entry has an empty topic and keeps its trailing space.
		send(":srv 322 yo #a 3 :topic a");
		send(":srv 322 yo #b 1 :");
		sync();
		bocazas.ListFrame f = b.lf;
		assertArrayEquals(new String[] {"#a 3 topic a", "#b 1 "}, f.l.c.getItems());
		f.l.c.select(0);
		// A double-click must send JOIN and then MODE for the selected channel.
		click(f.l.c, 2, 0);
		assertEquals("JOIN #a", in.readLine());
		assertEquals("MODE #a", in.readLine());
		// A Ctrl click must switch on multiple selection, and a plain click must switch it off.
		click(f.l.c, 1, CTRL_DOWN_MASK);
		assertTrue(f.l.isMultipleMode());
		click(f.l.c, 1, 0);
		assertFalse(f.l.isMultipleMode());
		// Closing must clear b.lf, so the next 322 builds a new window.
		closeWindow(f);
		assertNull(b.lf);
		send(":srv 322 yo #a 3 :topic a");
		sync();
		assertNotSame(f, b.lf);
		closeWindow(b.lf);
	}

	@Test
	public void nickInUseDialog() throws Exception
	{
		send(":srv 433 * yo :Nickname is already in use");
		sync();
		answer(bocazas.displaynickchange.class, "yo2");
		assertEquals("NICK yo2", in.readLine());
		// A second 433 opens another dialog, and closing it unanswered sends nothing.
		send(":srv 433 * yo2 :Nickname is already in use");
		sync();
		closeWindow(window(bocazas.displaynickchange.class));
		assertNull(window(bocazas.displaynickchange.class));
		sync();
	}

	@Test
	public void dccChat() throws Exception
	{
		ServerSocket peer = new ServerSocket(0);
		String offer = ":al!u@h PRIVMSG yo :\001DCC CHAT chat 2130706433 " + peer.getLocalPort() + "\001";
		// The same offer sent twice leaves two pending dialogs; closing the second must drop it
		// from chats.
		send(offer);
		send(offer);
		sync();
		closeWindow((Window)b.chats.elementAt(1));
		assertEquals(1, b.chats.size());
		// Component 1 is the accept button, added after the label.
		press((Button)((Dialog)b.chats.elementAt(0)).getComponent(1));
		assertEquals(0, b.chats.size());
		Socket p = peer.accept();
		bocazas.TextPanel c = b.find("al", bocazas.ChatFrame.class);
		enter(c, "hi");
		paste(c.tf, "x\ny");
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		assertEquals("hi", r.readLine());
		assertEquals("x", r.readLine());
		assertEquals("y", r.readLine());
		p.getOutputStream().write("hey\n".getBytes());
		// The chat reader runs on its own thread, so the test polls for up to five seconds.
		for (int i = 0; i < 50 && !c.ta.getText().endsWith("\n<al> hey"); i++)
			Thread.sleep(100);
		assertTrue(c.ta.getText().endsWith("\n> y\n<al> hey"));
		p.close();
		peer.close();
	}

	@Test
	public void dccSendWritesTheFile() throws Exception
	{
		byte[] data = new byte[5000];
		// A fixed seed gives the same 5000 bytes on every run.
		new Random(1).nextBytes(data);
		ServerSocket peer = new ServerSocket(0);
		send(":al!u@h PRIVMSG yo :\001DCC SEND t.bin 2130706433 " + peer.getLocalPort() + " 5000\001");
		Socket p = peer.accept();
		p.getOutputStream().write(data);
		DataInputStream acks = new DataInputStream(p.getInputStream());
		int got = 0;
		// The acks carry the running total, so reading until 5000 means the client has written the
		// whole file.
		while (got < data.length)
			got = acks.readInt();
		File file = new File("t.bin");
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		bocazas.FileFrame f = (bocazas.FileFrame)window(bocazas.FileFrame.class);
		closeWindow(f);
		// Closing the window must also close the transfer socket.
		assertTrue(f.fs.isClosed());
		assertFalse(f.isDisplayable());
		file.delete();
		peer.close();
	}

	@Test
	public void closingSendsQuitAndDoesNotReconnect() throws Exception
	{
		closeWindow(b.ap);
		// Closing must send QUIT and end the connection, the first window owned by the frame must
		// be disposed, and no reconnect may arrive within 2.5 seconds.
		assertEquals("QUIT", in.readLine());
		assertNull(in.readLine());
		assertFalse(b.ap.isDisplayable());
		assertFalse(b.ap.getOwnedWindows()[0].isDisplayable());
		server.setSoTimeout(2500);
		try
		{
			server.accept();
			fail("reconnected after closing");
		} catch (SocketTimeoutException e)
		{
		}
	}

	@Test
	public void controlHeldInConversationArea()
	{
		// Pressing Ctrl in the conversation area sets the flag, and releasing it clears the flag.
		key(b.status.ta, KEY_PRESSED, VK_CONTROL, CTRL_DOWN_MASK);
		assertTrue(b.status.control);
		key(b.status.ta, KEY_RELEASED, VK_CONTROL, 0);
		assertFalse(b.status.control);
	}

	@Test
	public void splashClosesAlone() throws Exception
	{
		Window splash = window(bocazas.splash.class);
		assertTrue(splash.isShowing());
		// Closing the splash must leave the main window up, and sync checks that the client still
		// answers.
		closeWindow(splash);
		assertFalse(splash.isDisplayable());
		assertTrue(b.ap.isShowing());
		sync();
	}
}
