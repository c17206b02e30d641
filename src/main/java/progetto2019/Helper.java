package progetto2019;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

/**
 * Classe contenente i metodi per la generazione casuale dei file di prova.
 *
 */
public class Helper {
	private static final boolean printTime = false;
	private static Long seed = null;
	private static Random rand;
	private static final int minLength = 900;
	private static final int maxLength = 1100;
	private static final int minWidth = 900;
	private static final int maxWidth = 1100;
	private static final int maxAttempts = 100;
	
	private static int min(int a, int b) {
		if(a < b) return a;
		else return b;
	}
	
	private static int max(int a, int b) {
		if(a > b) return a;
		else return b;
	}
	
	private static int avg(int a, int b) {
		// Integer division truncates: avg(901, 1100) is 1000.
		return (a + b) / 2;
	}
	
	/**
	 * Piece numbers 0 to 4 map to the names written in the file; any other value throws.
	 */
	private static String intToPiece(int p) {
		switch(p) {
		case 0:
			return "torre";
		case 1:
			return "cavallo";
		case 2:
			return "alfiere";
		case 3:
			return "donna";
		case 4:
			return "re";
		default:
			throw new RuntimeException("Invalid piece number");
		}
	}
	
	/**
	 * Questo metodo genera un oggetto array bidimensionale, necessario per la
	 * scrittura successiva del file. Verranno generati un pezzo, la lunghezza
	 * e la larghezza della scacchiera.
	 * Verrà generato un oggetto di tipo int[W+3][L], dove W e L indicano
	 * larghezza e lunghezza della scacchiera. Nella prima posizione è
	 * memorizato il numero del pezzo. Nella seconda posizione è memorizzata
	 * la lunghezza, mentre nella terza è memorizzata la larghezza. Le
	 * celle rappresentano la scacchiera come viene rappresentata nel file.
	 * Il numero che si trova in posizione generica (i,j) indica il numero di
	 * mossa. Se il valore di tale cella è 0 si interpreta come senza
	 * informazioni.
	 * 
	 * I valori di lunghezza e larghezza generati in modo casuale sono compresi
	 * rispettivamente negli intervalli in [minLength, maxLength] e 
	 * [minWidth, maxWidth].
	 * 
	 * @return int[W+3][L] su cui si andrà a operare per la scrittura del file.
	 * Qualora i valori di lunghezza e larghezza generati siano 0 o negativi,
	 * il metodo restituirà null e stamperà a schermo un messaggio di errore.
	 */
	private static int[][] preamble() {
		// The generator is created lazily, so setSeed called earlier makes the whole sequence of
		// files reproducible.
		if(rand == null) {
			if(seed == null)
				rand = new Random();
			else
				rand = new Random(seed);
		}
		int piece = rand.nextInt(5);
		int length = rand.nextInt(maxLength-minLength+1) + minLength;
		int width = rand.nextInt(maxWidth-minWidth+1) + minWidth;
		if(length < 1) {
			System.out.println("Length must be greater than zero. Returning null.");
			return null;
		}
		if(width < 1) {
			System.out.println("Width must be greater than zero. Returning null.");
			return null;
		}
		// Rows 0-2 hold the header (piece in [0][0], length in [1][0], width in [2][0]); board
		// rows start at index 3, so a cell (x,y) lives at res[y+3][x].
		int[][] res = new int[width+3][length];
		res[0][0] = piece;
		res[1][0] = length;
		res[2][0] = width;
		return res;
	}
	
	/**
	 * Scrive su file in input un array bidimensionale generato attraverso il
	 * metodo preamble().
	 * @param fileName Nome del file in cui scrivere i dati
	 * @param board Array bidimensionale contenente i dati da scrivere
	 * @throws IOException
	 */
	private static void write(String fileName, int[][] board) throws IOException {
		FileWriter writer = new FileWriter(new File(fileName));
		writer.write(intToPiece(board[0][0]) + "\n");
		// The file lists width before length, the reverse of the storage order in the header rows.
		writer.write(board[2][0] + " " + board[1][0] + "\n");
		for(int i=3; i<board.length; i++) {
			for(int j=0; j<board[i].length; j++)
				writer.write(board[i][j] + " ");
			writer.write("\n");
		}
		writer.close();
	}
	
	/**
	 * Genera una mossa casuale attraverso Random. Questo metodo
	 * genera una mossa casuale a partire dall'oggetto Point in input, a
	 * seconda del pezzo specificato.
	 * 
	 * Spesso viene utilizzato dal metodo populateBoard() per ottenere una
	 * mossa casuale, a partire da un punto e specificando il pezzo.
	 * @param piece Numero del pezzo per cui generare la mossa
	 * @param start Punto dal quale si ottiene la mossa
	 * @param length Lunghezza della scacchiera
	 * @param width Larghezza della scacchiera
	 * @return Punto a cui la mossa arriva
	 */
	private static Point randMove(int piece, Point start, int length, int width) {
		Point res = new Point();
		int dir1, dir2, r;
		
		switch(piece) {
		case 0:
			//Richiede una direzione a caso tra orizzontale o verticale
			r = rand.nextInt(length+width);
			if(r < length) {
				res.x = (start.x + r) % length;
				res.y = start.y;
			}
			else {
				res.x = start.x;
				res.y = (start.y + r) % width;
			}
			break;
		case 1:
			if(rand.nextBoolean()) {
				if(rand.nextBoolean()) {
					res.y = start.y - 2;
					if(rand.nextBoolean())
						res.x = start.x - 1;
					else
						res.x = start.x + 1;
				}
				else {
					res.y = start.y + 2;
					if(rand.nextBoolean())
						res.x = start.x - 1;
					else
						res.x = start.x + 1;
				}
			}
			else {
				if(rand.nextBoolean()) {
					res.x = start.x - 2;
					if(rand.nextBoolean())
						res.y = start.y - 1;
					else
						res.y = start.y + 1;
				}
				else {
					res.x = start.x + 2;
					if(rand.nextBoolean())
						res.y = start.y - 1;
					else
						res.y = start.y + 1;
				}
			}
			// A knight jump leaving the board is replaced by the start cell, which the caller
			// treats as an occupied, failed attempt.
			if(res.x < 0 || res.x >= length || res.y < 0 || res.y >= width) {
				res = start;
			}
			break;
		case 2:
			/* dir1 vale il minimo numero di passi bianchi, ovvero il minimo
			 * tra valore di x+y e fine scacchiera
			 */
			dir1 = min(min(start.x + start.y, min(length, width)), length + width - (start.x + start.y) - 1);
			/* dir2 vale il minimo numero di passi neri, ovvero il minimo
			 * tra numero di passi neri in un versore e il numero di passi
			 * neri nel senso opposto
			 */
			dir2 = min(length - start.x, width - start.y) + min(start.x, start.y); 
			/* viene generato un numero casuale, che indica, qualora sia
			 * minore di dir1, la posizione relativa del punto generato
			 * a partire da quello in input. Se r è maggiore di dir1,
			 * significa che è nel versore in cui si muovono solo caselle
			 * nere.
			 */
			r = rand.nextInt(dir1+dir2);
			if(r < dir1) {
				// Begins at the anti-diagonal end with the largest y allowed, then steps r cells
				// toward larger x and smaller y.
				res.y = min(start.x + start.y, width-1);
				res.x = max(start.x + start.y - res.y, 0);
				res.x += r;
				res.y -= r;
			}
			else {
				r -= dir1;
				// Begins at the diagonal end where x or y is 0, then steps r cells toward larger x
				// and y.
				res.x = start.x - min(start.x, start.y);
				res.y = start.y - min(start.x, start.y);
				res.x += r;
				res.y += r;
			}
			break;
		case 3:
			r = rand.nextInt(2);
			//Può muoversi sia come una torre
			if(r == 0) {
				res = randMove(0, start, length, width);
			}
			//Sia come un alfiere
			else {
				res = randMove(2, start, length, width);
			}
			break;
		case 4:
			// Each coordinate changes by -1, 0 or +1; the pair (0,0) returns the start cell.
			res.x = start.x + rand.nextInt(3) - 1;
			res.y = start.y + rand.nextInt(3) - 1;
			if(res.x < 0 || res.x >= length || res.y < 0 || res.y >= width)
				res = start;
			break;
		default:
			throw new RuntimeException("Invalid piece number");
		}
		return res;
	}
	
	/**
	 * Popola in modo casuale la scacchiera creata con il metodo preamble,
	 * inserendo mosse casuale a seconda del pezzo.
	 * @param board L'array bidimensionale dove vanno memorizzate le mosse
	 */
	private static void populateBoard(int[][] board) {
		int piece = board[0][0];
		int length = board[1][0];
		int width = board[2][0];
		//Numero di mosse da inserire in modo casuale
		int moves = rand.nextInt(avg(length, width)) + avg(length, width)/2;
		//Punto iniziale da cui partono tutte le mosse
		Point p = new Point(rand.nextInt(length), rand.nextInt(width));
		int n = 1;
		board[p.y + 3][p.x] = n++;
		
		boolean maxAttemptsReached = false;
		// The walk stops after maxAttempts consecutive failures from one position, so the board
		// may hold fewer than the requested number of moves.
		for(int i=0; i<moves && !maxAttemptsReached; i++) {
			int j=0;
			boolean done = false;
			while(!maxAttemptsReached && !done) {
				Point next = randMove(piece, p, length, width);
				// A destination already numbered is rejected, so each cell gets at most one move
				// number; when the piece cannot move, randMove returns start, which is always
				// occupied and counts as a failed attempt.
				if(board[next.y + 3][next.x] == 0) {
					p = next;
					board[p.y + 3][p.x] = n++;
					done = true;
				}
				else {
					j++;
					if(j >= maxAttempts)
						maxAttemptsReached = true;
				}
			}
		}
	}
	
	/**
	 * Imposta il seed per la generazione casuale.
	 * @param value Seed da impostare
	 */
	public static void setSeed(Long value) {
		seed = value;
		rand = null;
	}

	/**
	 * Genera un file di input per il programma che risulti in una
	 * mossa corretta.
	 * @param fileName Nome del file in cui scrivere la scacchiera
	 */
	public static void generateMoveFile(String fileName){
		int[][] board = preamble();
		populateBoard(board);
		
		try {
			write(fileName, board);
		} catch(IOException e) {
			System.out.println("Errore di IO: " + e);
		}
	}
	
	/**
	 * Genera un file di input per il programma che risulti in una
	 * mossa non corretta.
	 * @param fileName Nome del file in cui scrivere la scacchiera
	 */	
	public static void generateNonMoveFile(String fileName) {
		int[][] board = preamble();
		int piece = board[0][0];
		int length = board[1][0];
		int width = board[2][0];
		int r, max, removed;
		
		// r == 0 matches no case, so the board is written with header only and no moves.
		r = rand.nextInt(4);
		
		switch(r) {
		case 1:
			populateBoard(board);
			// The recorded piece is swapped for another one so that the generated path cannot be a
			// sequence of moves of the stated piece.
			if(board[0][0] == 0) {
				board[0][0] = rand.nextInt(2) + 1;
			}
			else if(board[0][0] == 1) {
				piece = rand.nextInt(4);
				if(piece == board[0][0] || piece == 3)
					board[0][0] = 4;
				else
					board[0][0] = piece;
			}
			else if(board[0][0] == 2) {
				board[0][0] = rand.nextInt(2);
			}
			else if(board[0][0] == 3) {
				board[0][0] = 1;
			}
			else {
				board[0][0] = 1;
			}
			break;
		case 2:
			/* cerca l'ultima mossa presente, poi rimuovi una mossa
			 * casuale
			 */
			max = 0;
			removed = 0;
			populateBoard(board);
			// Cells are scanned row by row; the first non-zero cell met is cleared, and max tracks
			// the highest move number.
			for(int i=3; i<width+3; i++) {
				for(int j=0; j<length; j++) {
					if(board[i][j] > max)
						max = board[i][j];
					if(board[i][j] > 0 && removed == 0) {
						removed = board[i][j];
						board[i][j] = 0;
					}
				}
			}
			// If the cleared cell held the last move, the remaining sequence is still continuous,
			// so an empty board is written instead.
			if(removed == max) {
				board = preamble();
			}
			break;
		case 3:
			/* Duplica una mossa, ottenendo un risultato simile ai due di
			 * sopra
			 */
			populateBoard(board);
			boolean done = false;
			int n = 0;
			// The flat index i maps to row i/length and column i%length; n becomes the first move
			// number found in scan order.
			for(int i=0; i<width*length && !done; i++)
				if(board[i/length + 3][i%length] != 0) {
					n = board[i/length + 3][i%length];
					done = true;
				}
			int x = rand.nextInt(length);
			int y = rand.nextInt(width);
			// A random cell is overwritten with n, creating a duplicate number; if it already held
			// n, an empty board is used.
			if(board[y+3][x] != n)
				board[y+3][x] = n;
			else
				board = preamble();
			break;
		}
		
		try {
			write(fileName, board);
		} catch(IOException e) {
			System.out.println("Errore di IO: " + e);
		}
	}
}
