package server;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;

/*
 * Plain stand-in for the real game's server (Java SE, loopback only): java -cp target/classes server.GameServer [port]
 * (default 19128). It speaks the client's framing (cmd byte, 2-byte big-endian length, payload), sends the key table -27
 * first and XORs every later byte both ways with its rolling key. Maps, gates, NPCs and monsters are read from the same
 * /data/<mapId> resources the client loads. Top-up is billing: no payment is ever credited.
 * Requests answered: -1 login, -5 character create/lock, -10 enter, -8 ready, -2 move, -6 buff end, -7 revive,
 * -9 attack, -12 use item, -13 rest, -14 quick slot, -15 item lists, -17 discard, -18 equip/unequip/sell/buy/storage,
 * -19 dialog ok, -20 pickup, -21 durability, -22 skills, -23 repair, -24 pk mode, -26 trade, -28 player info, -29 chat,
 * -30 party, -31 friends, -32 guild, -33 mail, -35 npc talk/quests, -36 input, -37 pick, -39 answer, -41 settings,
 * -42 upgrade, -43 pet breed, -44 travel, -45/-46 top-up, -48 skill on player, -53 exchange, -54 stats, -56 top,
 * -57 event, -60 storage size, -71 market.
 */
public class GameServer {
	static final Object G = new Object();
	static final Map<String, Account> accounts = new HashMap<>();
	static final List<Conn> online = new ArrayList<>();
	static final Map<Integer, Area> areas = new HashMap<>();
	static final Map<Integer, Guild> guilds = new HashMap<>();
	static final List<Stall> market = new ArrayList<>();
	static int nextId = 1001, nextDrop = 1, nextParty = 1, nextGuild = 1, nextStall = 1;
	static byte[] png;

	// npc templates (list index = faction in the map files): kind, sprite, name
	static final Object[][] NPCS = {
		{2, 0, "Thi\u1ebft \u0111i\u1ebfm"}, {3, 1, "Y trang"}, {5, 2, "D\u01b0\u1ee3c \u0111i\u1ebfm"}, {6, 0, "Th\u1ee7 kho"},
		{7, 1, "Bang h\u1ed9i"}, {8, 2, "Th\u1ee3 r\u00e8n"}, {16, 3, "Th\u00fa nu\u00f4i"}, {14, 1, "L\u00e3o N\u00f4ng"},
		{18, 0, "Gian h\u00e0ng v\u0169 kh\u00ed"}, {19, 2, "Gian h\u00e0ng Item"}, {9, 0, "V\u00f5 s\u01b0"},
		{4, 3, "T\u1eedu \u0111i\u1ebfm"}, {17, 1, "Gian h\u00e0ng y trang"}};
	static final int[][] SPAWN = {{0, 80, 256}, {1, 480, 256}};
	// item templates: id, kind, img, level, price, power, hp, mp, name
	static final Object[][] ITEMS = {
		{1, 8, 0, 1, 20, 0, 50, 0, "B\u00ecnh m\u00e1u"}, {2, 8, 1, 1, 20, 0, 0, 30, "B\u00ecnh n\u1ed9i l\u1ef1c"},
		{3, 8, 2, 1, 10, 0, 30, 10, "B\u00e1nh bao"}, {4, 8, 3, 1, 5, 0, 0, 0, "Da th\u00fa"},
		{10, 4, 4, 1, 50, 5, 0, 0, "Ki\u1ebfm g\u1ed7"}, {11, 4, 5, 5, 200, 12, 0, 0, "Ki\u1ebfm s\u1eaft"},
		{20, 1, 6, 1, 40, 3, 0, 0, "\u00c1o v\u1ea3i"}, {21, 2, 7, 1, 30, 2, 0, 0, "M\u0169 v\u1ea3i"},
		{22, 3, 8, 1, 30, 2, 0, 0, "Gi\u00e0y v\u1ea3i"}, {30, 6, 0, 1, 500, 0, 0, 0, "Ng\u1ef1a con"},
		{40, 8, 9, 1, 5, 0, 100, 100, "Linh \u0111an"}};
	// skills: id, name, kind, mpCost, range, power, learn price, class (-1 any)
	static final Object[][] SKILLS = {
		{1, "Ch\u00e9m", 0, 2, 60, 5, 0, -1}, {2, "Li\u00ean ho\u00e0n", 0, 6, 80, 12, 100, -1},
		{3, "H\u1ed3i xu\u00e2n", 3, 8, 120, 30, 150, -1}};
	static final int[][] QUESTS = {{1, 7, 5, 100, 50}}; // id, npc faction, kills needed, gold, exp

	final int port;
	ServerSocket ss;

	public GameServer(int port) { this.port = port; }

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 19128).start();
	}

	public void start() throws IOException {
		ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::tickLoop);
		t.setDaemon(true);
		t.start();
		Thread a = new Thread(() -> {
			try {
				while (true) {
					Socket s = ss.accept();
					Thread c = new Thread(new Conn(s));
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e) {
			}
		});
		a.start();
	}

	public void close() throws IOException { ss.close(); }

	void tickLoop() {
		while (!ss.isClosed()) {
			try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
			synchronized (G) {
				long now = System.currentTimeMillis();
				for (Area a : areas.values()) {
					for (Mon m : a.mons) {
						if (m.hp <= 0 && now >= m.respawnAt) {
							m.hp = m.maxHp;
							m.foe = null;
							a.sendAll(new M(-9).b(2).b(m.idx), null);
						} else if (m.hp > 0 && m.foe != null && now - m.lastAtk >= 2000) {
							Chr p = m.foe.ch;
							if (p == null || p.map != a.id || p.hp <= 0 || Math.abs(p.x - m.x) > 100) { m.foe = null; continue; }
							m.lastAtk = now;
							int dmg = Math.max(1, 3 + m.variant * 2 - p.armor());
							p.hp = Math.max(0, p.hp - dmg);
							p.resting = false;
							a.sendAll(new M(-9).b(3).b(m.idx).i(p.id), null);
							m.foe.send(new M(-7).b(3).s(p.hp));
							a.sendAll(new M(-7).b(4).i(p.id).s(dmg), m.foe);
							if (p.hp == 0) { m.foe.send(new M(-7).b(2)); m.foe = null; }
						}
					}
				}
				if (now / 1000 % 3 == 0) for (Conn c : online) {
					Chr p = c.ch;
					if (p != null && p.resting && p.hp > 0) {
						p.hp = Math.min(p.maxHp, p.hp + p.maxHp / 10);
						p.mp = Math.min(p.maxMp, p.mp + p.maxMp / 10);
						c.send(new M(-47).s(p.hp).s(p.maxHp).s(p.mp).s(p.maxMp));
					}
				}
			}
		}
	}

	static byte[] png() {
		if (png == null) {
			try {
				BufferedImage im = new BufferedImage(24, 28, BufferedImage.TYPE_INT_ARGB);
				for (int y = 4; y < 28; y++) for (int x = 2; x < 22; x++) im.setRGB(x, y, 0xff8a5a2b);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ImageIO.write(im, "png", bo);
				png = bo.toByteArray();
			} catch (IOException e) { throw new UncheckedIOException(e); }
		}
		return png;
	}

	static Object[] tpl(int id) {
		for (Object[] t : ITEMS) if ((Integer) t[0] == id) return t;
		return null;
	}

	static Object[] skill(int id) {
		for (Object[] s : SKILLS) if ((Integer) s[0] == id) return s;
		return null;
	}

	static Conn conn(int id) {
		for (Conn c : online) if (c.ch != null && c.ch.id == id) return c;
		return null;
	}

	static Area area(int id) {
		Area a = areas.get(id);
		if (a == null) { a = new Area(id); areas.put(id, a); }
		return a;
	}

	/* ---------------------------------------------------------------- state */

	static class Account {
		String user, pass;
		int id = nextId++;
		List<Chr> chars = new ArrayList<>();
	}

	static class Item {
		int tpl, qty = 1, dur = 100, enh;
		Item(int tpl, int qty) { this.tpl = tpl; this.qty = qty; }
		Object[] t() { return tpl(tpl); }
		int kind() { return (Integer) t()[1]; }
		int price() { return (Integer) t()[4]; }
		int power() { return (Integer) t()[5] + enh * 2; }
		String name() { return (String) t()[8]; }
		Item copy(int q) { Item c = new Item(tpl, q); c.dur = dur; c.enh = enh; return c; }
	}

	static class Chr {
		int id, gender, cls, level = 1, exp, hp = 100, mp = 50, baseHp = 100, baseMp = 50, gold = 1000, nkb, points;
		int map = 0, x, y, pk, kills, party, partyLead, guild = -1, guildRank;
		String name;
		int[] looks = {0, 0, 0, 0}, stats = new int[6], quick = {0, -1, -1, -1, -1, -1}, settings = new int[6];
		boolean locked, resting, dead;
		Item[] bag = new Item[40], eq = new Item[10], store = new Item[40];
		List<Integer> skills = new ArrayList<>(Collections.singletonList(1));
		Map<Integer, Integer> quests = new TreeMap<>(); // quest id -> kills so far (-1 done)
		List<Integer> friends = new ArrayList<>();
		List<String> mail = new ArrayList<>();
		int maxHp() { return baseHp + stats[2] * 10; }
		int maxMp() { return baseMp + stats[3] * 5; }
		int maxExp() { return level * 100; }
		int power() { return 5 + stats[0] + (eq[4] != null ? eq[4].power() : 0); }
		int armor() { int a = stats[1]; for (int i : new int[]{0, 1, 2, 3, 5}) if (eq[i] != null) a += eq[i].power(); return a; }
		int free(Item[] a) { for (int i = 0; i < a.length; i++) if (a[i] == null) return i; return -1; }
		int stack(Item[] a, int tpl) { for (int i = 0; i < a.length; i++) if (a[i] != null && a[i].tpl == tpl && a[i].kind() == 8) return i; return free(a); }
	}

	static class Mon {
		int idx, x, y, variant, hp, maxHp, tx, ty;
		long respawnAt, lastAtk;
		Conn foe;
	}

	static class Drop {
		int id, x, y, tpl;
	}

	static class Gate {
		int tx, ty;
		int[] dests;
	}

	static class Area {
		int id, w, h, spawnX = 112, spawnY = 288;
		List<Mon> mons = new ArrayList<>();
		List<Gate> gates = new ArrayList<>();
		List<int[]> npcs = new ArrayList<>();
		Map<Integer, Drop> drops = new HashMap<>();
		Set<Integer> variants = new TreeSet<>();

		Area(int id) {
			this.id = id;
			try (InputStream in = GameServer.class.getResourceAsStream("/data/" + id)) {
				if (in == null) return;
				DataInputStream d = new DataInputStream(new BufferedInputStream(in));
				w = d.read();
				h = d.read();
				int[] tiles = new int[w * h];
				for (int i = 0; i < tiles.length; i++) tiles[i] = d.read();
				int bx;
				while ((bx = d.read()) != 255) { d.read(); int bw = d.read(), bh = d.read(); d.skipBytes(bw * bh); }
				while (d.read() != 255) d.skipBytes(2);
				for (int l = 0; l < 2; l++) { int t; while ((t = d.read()) != 254 && t != 255) d.skipBytes(2); }
				int units = d.readByte();
				for (int i = 0; i < units; i++) {
					Gate g = new Gate();
					g.tx = d.readByte();
					g.ty = d.readByte();
					g.dests = new int[d.readByte()];
					for (int k = 0; k < g.dests.length; k++) g.dests[k] = d.readByte();
					gates.add(g);
				}
				int n = d.read();
				for (int i = 0; i < n; i++) npcs.add(new int[]{d.read(), d.read(), d.readByte()});
				if (id != 100) while (d.available() > 0) {
					Mon m = new Mon();
					m.idx = mons.size();
					m.tx = d.readByte();
					m.ty = d.readByte();
					m.variant = d.readByte();
					m.x = m.tx * 32 + 16;
					m.y = (m.ty + 1) * 32;
					m.hp = m.maxHp = 30 + m.variant * 20;
					variants.add(m.variant);
					mons.add(m);
				}
				spawn:
				for (int x = Math.min(3, w - 1); x < w; x++)
					for (int y = 0; y + 1 < h; y++)
						if (solid(tiles[(y + 1) * w + x]) && !solid(tiles[y * w + x])) { spawnX = x * 32 + 16; spawnY = (y + 1) * 32; break spawn; }
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		static boolean solid(int t) {
			for (int s : new int[]{1, 4, 5, 11, 12, 13, 14, 16, 19, 20, 26, 29, 38, 41, 48, 52, 53, 55, 76, 96, 97, 101, 102}) if (s == t) return true;
			return false;
		}

		int[] arrival(int from) {
			for (Gate g : gates) for (int d : g.dests) if (d == from) return new int[]{(g.tx + (g.tx < w / 2 ? 2 : -1)) * 32 + 16, g.ty * 32};
			for (int[] sp : SPAWN) if (sp[0] == id) return new int[]{sp[1], sp[2]};
			return new int[]{spawnX, spawnY};
		}

		void sendAll(M m, Conn except) {
			for (Conn c : online) if (c != except && c.ch != null && c.ch.map == id && c.inGame) c.send(m);
		}
	}

	static class Guild {
		int id = nextGuild++, gold, points;
		String name, slogan;
		List<Integer> members = new ArrayList<>();
		List<String> notices = new ArrayList<>();
	}

	static class Stall {
		int id = nextStall++, seller, price;
		Item item;
		String expiry = "7 ng\u00e0y";
	}

	/* ---------------------------------------------------------------- message writer */

	static class M {
		final int cmd;
		final ByteArrayOutputStream bo = new ByteArrayOutputStream();
		final DataOutputStream o = new DataOutputStream(bo);
		M(int cmd) { this.cmd = cmd; }
		M b(int v) { try { o.writeByte(v); } catch (IOException e) { } return this; }
		M s(int v) { try { o.writeShort(v); } catch (IOException e) { } return this; }
		M i(int v) { try { o.writeInt(v); } catch (IOException e) { } return this; }
		M z(boolean v) { return b(v ? 1 : 0); }
		M u(String v) { try { o.writeUTF(v); } catch (IOException e) { } return this; }
		M raw(byte[] v) { try { o.write(v); } catch (IOException e) { } return this; }

		M player(Chr p) {
			s(p.x).s(p.y).i(p.id).b(p.party == 0 ? -1 : p.party + (p.partyLead == p.id ? 10 : 0)).s(p.hp).u(p.name).b(p.cls).b(0).b(p.gender).b(p.level);
			for (int k = 0; k < 4; k++) b(p.looks[k]);
			return b(p.power()).b(p.armor()).s(-1).b(p.guildRank).b(p.pk).b(-1).b(0);
		}

		/* FI(kind) record without the kind byte; cat is always -1 so no description trailer follows */
		M item(Item it) {
			Object[] t = it.t();
			int k = it.kind(), img = (Integer) t[2], lvl = (Integer) t[3];
			switch (k) {
				case 4: return s(it.tpl).u(it.name()).b(it.enh).s(it.power()).s(-1).s(lvl).s(it.dur).s(100).s(img).b(-1).i(it.price()).i(0).b(0).b(0).b(0).b(0);
				case 6: return s(it.tpl).u(it.name()).b(img).s(-1).b(lvl).i(it.price()).i(0).b(it.enh);
				case 8: return s(it.tpl).u(it.name()).s(img).s(lvl).s(-1).i(it.price()).i(0).b(it.qty).b(0);
				default: return s(it.tpl).u(it.name()).s(img).b(-1).b(0).b(k).s(lvl).s(-1).s(it.dur).s(100).i(it.price()).i(0).b(0).b(0).b(k).s(it.power()).b(it.enh).b(0);
			}
		}

		M list(Item[] a) {
			b(a.length);
			for (Item it : a) { if (it == null) b(-1); else b(it.kind()).item(it); }
			return this;
		}

		M skill(int id, boolean learn) {
			Object[] s = skill(id);
			b(id).u((String) s[1]).b((Integer) s[2]).b(0).s(-1);
			if (learn) b(1); else b(1).i(1000).i(0);
			return b((Integer) s[4]).s((Integer) s[3]).s((Integer) s[4]).b((Integer) s[5]).b(1).b((Integer) s[6] / 10);
		}
	}

	/* ---------------------------------------------------------------- connection */

	static class Conn implements Runnable {
		final Socket sock;
		DataInputStream in;
		OutputStream out;
		byte[] K = new byte[16];
		int r, w, trade, tradeGold, tradeStep;
		boolean enc, inGame;
		Account acc;
		Chr ch;
		int[][] tradeCells = new int[17][];
		Map<Integer, Integer> asks = new HashMap<>();

		Conn(Socket s) { sock = s; }

		public void run() {
			try {
				in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
				out = new BufferedOutputStream(sock.getOutputStream());
				new Random().nextBytes(K);
				K[0] |= 0x80;
				synchronized (G) {
					send(new M(-27).b(K.length).raw(K));
					for (int i = 0; i + 1 < K.length; i++) K[i + 1] ^= K[i];
					enc = true;
					online.add(this);
				}
				boolean first = true;
				while (true) {
					byte c = in.readByte();
					if (first && c == -27) { in.skipBytes(in.readUnsignedShort()); first = false; continue; }
					first = false;
					c = dec(c);
					int len = (dec(in.readByte()) & 0xff) << 8 | dec(in.readByte()) & 0xff;
					byte[] data = new byte[len];
					in.readFully(data);
					for (int i = 0; i < len; i++) data[i] = dec(data[i]);
					synchronized (G) {
						try {
							handle(c, new DataInputStream(new ByteArrayInputStream(data)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
			} finally {
				synchronized (G) { leave(); online.remove(this); }
				try { sock.close(); } catch (IOException e) { }
			}
		}

		byte dec(byte b) { b ^= K[r]; r = (r + 1) % K.length; return b; }

		void send(M m) {
			byte[] p = m.bo.toByteArray();
			byte[] f = new byte[p.length + 3];
			f[0] = (byte) m.cmd;
			f[1] = (byte) (p.length >> 8);
			f[2] = (byte) p.length;
			System.arraycopy(p, 0, f, 3, p.length);
			if (enc) for (int i = 0; i < f.length; i++) { f[i] ^= K[w]; w = (w + 1) % K.length; }
			try { out.write(f); out.flush(); } catch (IOException e) { try { sock.close(); } catch (IOException x) { } }
		}

		void note(String s) { send(new M(-3).u(s)); }

		Area here() { return area(ch.map); }

		void leave() {
			if (ch == null || !inGame) return;
			if (trade != 0) cancelTrade();
			if (ch.party != 0) leaveParty();
			here().sendAll(new M(-7).b(1).i(ch.id), this);
			for (Mon m : here().mons) if (m.foe == this) m.foe = null;
			inGame = false;
		}

		void handle(int cmd, DataInputStream d) throws IOException {
			if (cmd == -1) { login(d.readUTF(), d.readUTF()); return; }
			if (acc == null) return;
			if (cmd == -5) { character(d); return; }
			if (cmd == -10) { enter(d.readByte()); return; }
			if (ch == null || !inGame) return;
			switch (cmd) {
				case -2: ch.x = d.readShort(); ch.y = d.readShort(); here().sendAll(new M(-7).b(12).i(ch.id).s(ch.x).s(ch.y), this); break;
				case -6: send(new M(-11).b(-6).i(ch.id).b(d.readByte())); break;
				case -7: revive(d.readByte() != 0); break;
				case -9: attack(d.readUnsignedByte(), d.readInt()); break;
				case -12: useItem(d.readByte(), d.readInt()); break;
				case -13: ch.resting = !ch.resting; here().sendAll(new M(-13).i(ch.id).z(ch.resting), this); break;
				case -14: { int k = d.readByte(), v = d.readByte(); if (k >= 0 && k < 6) ch.quick[k] = v; break; }
				case -15: list(d.readByte(), d.readInt(), d.readByte()); break;
				case -17: { int where = d.readByte(), slot = d.readByte(); (where == 6 ? ch.store : ch.bag)[slot] = null; send(new M(-17).b(slot).b(where).b(0)); break; }
				case -18: itemOp(d); break;
				case -19: break;
				case -20: pickup(d.readShort()); break;
				case -21: durability(); break;
				case -22: skills(d.readByte(), d.readUnsignedByte()); break;
				case -23: repair(d.readInt(), d.readByte(), d.readByte(), d.readBoolean(), d.readBoolean()); break;
				case -24: pk(d.readByte(), d.readInt()); break;
				case -26: trade(d); break;
				case -28: info(d.readInt()); break;
				case -29: chat(d.readByte(), d.readInt(), d.readUTF()); break;
				case -30: party(d.readByte(), d.readInt()); break;
				case -31: friends(d); break;
				case -32: guild(d); break;
				case -33: mail(d.readByte(), d.available() >= 4 ? d.readInt() : -1); break;
				case -35: npc(d.readByte(), d); break;
				case -36: input(d.readByte(), d.readUTF()); break;
				case -37: pick(d.readByte(), d.readByte()); break;
				case -39: answer(d.readByte(), d.readBoolean()); break;
				case -41: settings(d); break;
				case -42: upgrade(d.readByte()); break;
				case -43: note("Th\u00fa nu\u00f4i c\u1ee7a b\u1ea1n ch\u01b0a \u0111\u1ee7 c\u1ea5p \u0111\u1ec3 lai."); break;
				case -44: travel(d.readByte(), d.readByte()); break;
				case -45: case -46: topUp(cmd, d); break;
				case -48: skillOn(d.readUnsignedByte(), d.readInt()); break;
				case -53: exchange(d.readInt()); break;
				case -54: stats(d); break;
				case -56: top(d.readByte()); break;
				case -57: event(d.readByte()); break;
				case -60: note("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u1ea1t t\u1ed1i \u0111a 40 \u00f4."); break;
				case -71: market(d.readByte(), d.readInt(), d.readInt(), d.readInt(), d.readInt()); break;
				default: break;
			}
		}

		/* ---- login, characters, entering */

		void login(String user, String pass) {
			Account a = accounts.get(user);
			if (a == null) { a = new Account(); a.user = user; a.pass = pass; accounts.put(user, a); }
			if (!a.pass.equals(pass)) { note("Sai m\u1eadt kh\u1ea9u"); return; }
			for (Conn c : new ArrayList<>(online)) if (c != this && c.acc == a) { c.leave(); c.ch = null; try { c.sock.close(); } catch (IOException e) { } }
			leave();
			acc = a;
			ch = null;
			charList();
		}

		void charList() {
			M m = new M(-1).i(acc.id).b(acc.chars.size());
			for (Chr c : acc.chars) m.u(c.name).b(c.gender).b(c.level).b(c.looks[0]).b(c.looks[1]).b(c.looks[2]).b(c.looks[3]).z(c.locked).b(c.cls);
			send(m);
		}

		void character(DataInputStream d) throws IOException {
			int sub = d.readByte();
			if (sub == 1) {
				String name = d.readUTF().trim();
				int gender = d.readByte(), cls = d.readByte();
				if (name.length() < 3) { note("T\u00ean nh\u00e2n v\u1eadt qu\u00e1 ng\u1eafn"); return; }
				for (Account a : accounts.values()) for (Chr c : a.chars) if (c.name.equalsIgnoreCase(name)) { note("T\u00ean \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng"); return; }
				if (acc.chars.size() >= 3) { note("T\u00e0i kho\u1ea3n \u0111\u00e3 \u0111\u1ee7 3 nh\u00e2n v\u1eadt"); return; }
				Chr c = new Chr();
				c.id = acc.id;
				c.name = name;
				c.gender = gender;
				c.cls = cls;
				for (int k = 0; k < 4; k++) c.looks[k] = d.available() > 0 ? d.readByte() : 0;
				c.bag[0] = new Item(1, 5);
				c.eq[4] = new Item(10, 1);
				int[] sp = area(0).arrival(-1);
				c.x = sp[0];
				c.y = sp[1];
				acc.chars.add(c);
				charList();
			} else if (sub == 2 || sub == 3) {
				int i = d.readByte();
				if (i < 0 || i >= acc.chars.size()) return;
				acc.chars.get(i).locked = sub == 2;
				send(new M(-5).b(sub).b(i));
			} else if (sub == 0) {
				send(new M(-5).b(0).b(0).u("M\u00e1y ch\u1ee7 1").b(0));
			}
		}

		void enter(int idx) {
			if (idx < 0 || idx >= acc.chars.size()) return;
			Chr c = acc.chars.get(idx);
			if (c.locked) { note("Nh\u00e2n v\u1eadt \u0111ang b\u1ecb kh\u00f3a"); return; }
			leave();
			ch = c;
			M t = new M(-4);
			for (Object[] n : NPCS) t.b((Integer) n[0]).b((Integer) n[1]).u((String) n[2]);
			send(t);
			sendSelf();
			send(new M(-15).b(0).list(ch.bag));
			send(new M(-15).b(1).list(ch.eq));
			M q = new M(-14);
			for (int v : ch.quick) q.b(v);
			send(q);
			if (ch.hp <= 0) ch.hp = ch.maxHp();
			goTo(ch.map, ch.x, ch.y);
			if (ch.guild >= 0 && guilds.containsKey(ch.guild)) send(new M(-29).b(2).u("Ch\u00e0o m\u1eebng " + ch.name + " v\u00e0o game"));
		}

		void sendSelf() {
			Chr p = ch;
			M m = new M(-10).i(p.id).b(0).s(p.hp).s(p.maxHp()).s(p.mp).s(p.maxMp()).b(p.power()).b(p.armor()).i(p.exp).i(p.maxExp()).b(p.level)
				.i(p.gold).i(p.nkb).b(p.guildRank).b(p.pk).b(-1).b(0).s(p.points);
			for (int v : p.stats) m.b(v);
			m.b(p.skills.size());
			for (int s : p.skills) m.skill(s, false);
			send(m.z(false));
		}

		void goTo(int map, int x, int y) {
			if (inGame) { here().sendAll(new M(-7).b(1).i(ch.id), this); for (Mon mo : here().mons) if (mo.foe == this) mo.foe = null; }
			if (trade != 0) cancelTrade();
			ch.map = map;
			ch.x = x;
			ch.y = y;
			ch.resting = false;
			Area a = here();
			List<Chr> others = new ArrayList<>();
			for (Conn c : online) if (c != this && c.inGame && c.ch.map == map) others.add(c.ch);
			M m = new M(-8).s(x).s(y).s(others.size());
			for (Chr o : others) m.player(o);
			m.b(a.variants.size());
			for (int v : a.variants)
				m.b(v).u(v == 0 ? "Heo r\u1eebng" : "S\u00f3i x\u00e1m").b(3).i(30 + v * 20).b(1).b(-1).b(2).b(24).b(2).b(0).b(0).b(0).b(0).b(2).b(0).b(0)
					.b(1).s(png().length).raw(png());
			send(m.b(map));
			inGame = true;
			for (Mon mo : a.mons) if (mo.hp <= 0) send(new M(-9).b(5).b(mo.idx));
			for (Drop dr : a.drops.values()) { }
			for (int[] n : a.npcs) badge(n[2]);
			a.sendAll(new M(-7).b(0).player(ch), this);
			if (ch.party != 0) partyList();
		}

		/* ---- fight, items, rest */

		void gainExp(int e) {
			ch.exp += e;
			send(new M(-11).b(-4).s(e));
			if (ch.exp >= ch.maxExp()) {
				ch.exp = 0;
				ch.level++;
				ch.points += 5;
				ch.baseHp += 20;
				ch.baseMp += 10;
				ch.hp = ch.maxHp();
				ch.mp = ch.maxMp();
				send(new M(-11).b(-1).s(ch.points).s(ch.maxHp()).s(ch.maxMp()).i(ch.maxExp()));
			}
		}

		void attack(int skillId, int target) {
			Object[] sk = skill(skillId);
			if (sk == null || !ch.skills.contains(skillId) || ch.hp <= 0) return;
			int cost = (Integer) sk[3];
			if (ch.mp < cost) { note("Kh\u00f4ng \u0111\u1ee7 n\u1ed9i l\u1ef1c"); return; }
			ch.mp -= cost;
			ch.resting = false;
			send(new M(-7).b(8).z(true).b(skillId));
			int dmg = ch.power() + (Integer) sk[5] + new Random().nextInt(4);
			Area a = here();
			if (target <= 0) {
				if (-target >= a.mons.size()) return;
				Mon m = a.mons.get(-target);
				if (m.hp <= 0) return;
				m.hp = Math.max(0, m.hp - dmg);
				m.foe = this;
				a.sendAll(new M(-9).b(4).b(m.idx).i(m.hp), null);
				if (m.hp == 0) {
					m.respawnAt = System.currentTimeMillis() + 8000;
					m.foe = null;
					M dm = new M(-9).b(5).b(m.idx);
					Random rnd = new Random();
					int n = 1 + rnd.nextInt(2);
					for (int k = 0; k < n; k++) {
						Drop dr = new Drop();
						dr.id = nextDrop++;
						dr.x = m.x - 12 + k * 24;
						dr.y = m.y;
						dr.tpl = k == 0 ? -1 : (rnd.nextBoolean() ? 4 : 1);
						a.drops.put(dr.id, dr);
						dm.s(dr.id).s(dr.x).s(dr.tpl);
						if (dr.tpl != -1) dm.u((String) tpl(dr.tpl)[8]);
					}
					a.sendAll(dm, null);
					gainExp(10 + m.variant * 5);
					for (Map.Entry<Integer, Integer> q : ch.quests.entrySet())
						if (q.getValue() >= 0 && q.getValue() < QUESTS[q.getKey() - 1][2]) {
							q.setValue(q.getValue() + 1);
							if (q.getValue() == QUESTS[q.getKey() - 1][2]) { send(new M(-40).u("Nhi\u1ec7m v\u1ee5 ho\u00e0n th\u00e0nh, h\u00e3y v\u1ec1 g\u1eb7p L\u00e3o N\u00f4ng")); badge(QUESTS[q.getKey() - 1][1]); }
						}
				}
			} else {
				Conn t = conn(target);
				if (t == null || t.ch.map != ch.map || t.ch.hp <= 0) return;
				if (ch.pk == 0 || t.ch.party != 0 && t.ch.party == ch.party) { note("B\u1ea1n \u0111ang \u1edf ch\u1ebf \u0111\u1ed9 y\u00ean b\u00ecnh"); return; }
				int hit = Math.max(1, dmg - t.ch.armor());
				t.ch.hp = Math.max(0, t.ch.hp - hit);
				t.send(new M(-7).b(3).s(t.ch.hp));
				a.sendAll(new M(-7).b(4).i(t.ch.id).s(hit), t);
				if (t.ch.hp == 0) { t.send(new M(-7).b(2)); send(new M(-11).b(-7).b(++ch.pk > 4 ? 11 : ch.pk)); }
			}
		}

		void revive(boolean paid) {
			if (ch.hp > 0) return;
			if (paid) {
				if (ch.nkb < 5) { note("B\u1ea1n kh\u00f4ng \u0111\u1ee7 5 Ng\u0169 K\u1ef3 B\u1ed1i"); send(new M(-7).b(2)); return; }
				ch.nkb -= 5;
				send(new M(-11).b(-3).i(-5));
			} else ch.exp -= ch.exp / 50;
			ch.hp = ch.maxHp();
			ch.mp = ch.maxMp();
			send(new M(-7).b(7).s(ch.hp).s(ch.maxHp()).s(ch.mp).s(ch.maxMp()).i(ch.exp));
			here().sendAll(new M(-7).b(6).i(ch.id).s(ch.hp).s(ch.mp).i(ch.exp), this);
			if (!paid) { int[] sp = here().arrival(-1); goTo(ch.map, sp[0], sp[1]); }
		}

		void useItem(int slot, int param) {
			Item it = slot >= 0 && slot < 40 ? ch.bag[slot] : null;
			if (it == null) return;
			Object[] t = it.t();
			if (it.kind() != 8 || (Integer) t[6] + (Integer) t[7] == 0) { note("V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng d\u00f9ng \u0111\u01b0\u1ee3c"); return; }
			ch.hp = Math.min(ch.maxHp(), ch.hp + (Integer) t[6]);
			ch.mp = Math.min(ch.maxMp(), ch.mp + (Integer) t[7]);
			if (--it.qty == 0) ch.bag[slot] = null;
			send(new M(-17).b(slot).b(0).b(it.qty));
			send(new M(-47).s(ch.hp).s(ch.maxHp()).s(ch.mp).s(ch.maxMp()));
		}

		void pickup(int id) {
			Area a = here();
			Drop dr = a.drops.get(id);
			if (dr == null) return;
			if (dr.tpl == -1) {
				int g = 10 + new Random().nextInt(20);
				ch.gold += g;
				send(new M(-11).b(-2).i(g));
			} else {
				int k = ch.stack(ch.bag, dr.tpl);
				if (k < 0) { send(new M(-20).s(id).b(0)); note("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y"); return; }
				if (ch.bag[k] == null) ch.bag[k] = new Item(dr.tpl, 1); else ch.bag[k].qty++;
				send(new M(-16).b(0).b(k).b(ch.bag[k].kind()).item(ch.bag[k]));
			}
			a.drops.remove(id);
			send(new M(-20).s(id));
			a.sendAll(new M(-20).s(id).u(ch.name), this);
		}

		void durability() {
			M m = new M(-21);
			for (int k = 0; k < 7; k++) m.s(ch.eq[k] == null ? 0 : ch.eq[k].dur);
			for (int k = 0; k < 40; k++) if (ch.bag[k] != null && ch.bag[k].kind() != 8 && ch.bag[k].kind() != 6) m.b(k).s(ch.bag[k].dur);
			send(m);
		}
