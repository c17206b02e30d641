package progetto2019;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Test dei metodi pubblici di Helper, sui file che essi scrivono.
 */
public class HelperTest {
	private static final List<String> PIECES = Arrays.asList("torre", "cavallo", "alfiere", "donna", "re");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Legge un file scritto da Helper e ne controlla l'intestazione.
	 * @return il nome del pezzo e il tipo di contenuto: "vuota" (nessun
	 * numero), "duplicata", "mancante", "illegale" (1..n completa ma con una
	 * mossa che il pezzo non può fare) oppure "mossa" (1..n è una sequenza di
	 * mosse legali di almeno due posizioni)
	 */
	private static String[] read(File file) throws IOException {
		try(BufferedReader in = new BufferedReader(new FileReader(file))) {
			String piece = in.readLine();
			assertTrue(piece, PIECES.contains(piece));
			String[] size = in.readLine().split(" ");
			int width = Integer.parseInt(size[0]);
			int length = Integer.parseInt(size[1]);
			assertTrue(width >= 900 && width <= 1100 && length >= 900 && length <= 1100);
			Map<Integer, int[]> cells = new HashMap<>();
			boolean duplicated = false;
			// The first header number counts rows and the second counts columns.
			for(int y=0; y<width; y++) {
				String[] row = in.readLine().trim().split(" ");
				assertEquals(length, row.length);
				for(int x=0; x<length; x++) {
					int k = Integer.parseInt(row[x]);
					// Zero marks an empty cell; a number seen twice sets duplicated, but scanning
					// continues so the whole grid is still checked.
					if(k != 0 && cells.put(k, new int[] {x, y}) != null)
						duplicated = true;
				}
			}
			// Nothing may follow the last row.
			assertNull(in.readLine());
			if(cells.isEmpty())
				return new String[] {piece, "vuota"};
			if(duplicated)
				return new String[] {piece, "duplicata"};
			// With distinct positive numbers, the maximum equals the count only when 1..n has no
			// gap; for example {1, 2, 4} gives max 4 and size 3, so "mancante".
			if(Collections.max(cells.keySet()) != cells.size())
				return new String[] {piece, "mancante"};
			for(int k=2; k<=cells.size(); k++)
				if(!legal(piece, cells.get(k)[0] - cells.get(k-1)[0], cells.get(k)[1] - cells.get(k-1)[1]))
					return new String[] {piece, "illegale"};
			return new String[] {piece, cells.size() >= 2 ? "mossa" : "una posizione"};
		}
	}

	/** Dice se lo spostamento (dx, dy) è una mossa del pezzo. */
	private static boolean legal(String piece, int dx, int dy) {
		dx = Math.abs(dx);
		dy = Math.abs(dy);
		// Exactly one axis must be zero, so (0, 0) is never a straight move.
		boolean straight = (dx == 0) != (dy == 0);
		boolean diagonal = dx == dy && dx > 0;
		switch(piece) {
		case "torre":
			return straight;
		case "alfiere":
			return diagonal;
		case "donna":
			return straight || diagonal;
		case "cavallo":
			// After abs, a product of 2 allows only (1, 2) or (2, 1).
			return dx * dy == 2;
		default:
			// Every other name in PIECES is "re": one step in any direction, never zero.
			return dx <= 1 && dy <= 1 && dx + dy > 0;
		}
	}

	@Test
	public void moveFileIsAWalkOfEveryPiece() throws IOException {
		File file = new File(folder.getRoot(), "mossa.txt");
		Set<String> seen = new HashSet<>();
		Helper.setSeed(1L);
		// The loop stops as soon as all five pieces appear; seed 1 must produce each one within 30
		// files.
		for(int i=0; i<30 && seen.size() < PIECES.size(); i++) {
			Helper.generateMoveFile(file.getPath());
			String[] board = read(file);
			assertEquals(board[0], "mossa", board[1]);
			seen.add(board[0]);
		}
		assertEquals(new HashSet<>(PIECES), seen);
	}

	@Test
	public void nonMoveFileIsNeverAWalkAndHasEveryKind() throws IOException {
		File file = new File(folder.getRoot(), "nonmossa.txt");
		Set<String> seen = new HashSet<>();
		Helper.setSeed(1L);
		// "una posizione" is not one of the four required kinds.
		for(int i=0; i<40 && seen.size() < 4; i++) {
			Helper.generateNonMoveFile(file.getPath());
			String[] board = read(file);
			assertNotEquals(board[0], "mossa", board[1]);
			seen.add(board[1]);
		}
		assertEquals(new HashSet<>(Arrays.asList("vuota", "illegale", "mancante", "duplicata")), seen);
	}

	@Test
	public void sameSeedGivesSameFiles() throws IOException {
		assertArrayEquals(seededFiles("a"), seededFiles("b"));
		// Con seed null si torna alla generazione non riproducibile, senza errori.
		File unseeded = new File(folder.getRoot(), "senzaseed.txt");
		Helper.setSeed(null);
		Helper.generateMoveFile(unseeded.getPath());
		assertTrue(unseeded.exists());
	}

	/** Scrive un file di mossa e uno di non mossa dopo setSeed e ne restituisce i byte. */
	private byte[][] seededFiles(String prefix) throws IOException {
		File move = new File(folder.getRoot(), prefix + "mossa.txt");
		File nonMove = new File(folder.getRoot(), prefix + "nonmossa.txt");
		// Both calls reset the seed to 7, so the two pairs of files must match byte for byte.
		Helper.setSeed(7L);
		Helper.generateMoveFile(move.getPath());
		Helper.generateNonMoveFile(nonMove.getPath());
		return new byte[][] {Files.readAllBytes(move.toPath()), Files.readAllBytes(nonMove.toPath())};
	}

	@Test
	public void ioErrorIsPrintedNotThrown() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// The "manca" directory does not exist, so the write fails.
			Helper.generateMoveFile(new File(folder.getRoot(), "manca/mossa.txt").getPath());
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("Errore di IO"));
	}
}
