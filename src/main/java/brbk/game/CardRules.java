/*
 * Classifies and compares card combinations, where each card is a byte whose value divided by 4 is
 * its rank from 0 to 12 and whose full value breaks ties within a rank. Callers sort cards with
 * sortCards, classify them with detectComboType, and check them against the previous play with
 * beats. isInstantWin tests a sorted hand of at least 13 cards for win patterns. Every public
 * entry first calls initClass, which runs staticInit once under a shared lock; cleanup resets that
 * state.
 */
package brbk.game;

import app.cleanup.Bootstrap;
import java.util.Vector;

public final class CardRules
{
	public static String[] comboNames;
	public static volatile int initState;
	public static Thread initThread;
	
	public CardRules()
	{
		initClass();
	}
	
	/**
	 * Expects the hand sorted ascending, since fixed indexes up to 12 are read, and returns true
	 * on the first pattern that matches.
	 */
	public static boolean isInstantWin(final Vector hand, final boolean allowFourThrees)
	{
		initClass();
		final byte[] cards = new byte[hand.size()];
		for(int i = 0; i < cards.length; ++i)
		{
			cards[i] = ((Card)hand.elementAt(i)).value;
		}
		// In a sorted hand four rank-12 cards can only occupy indexes 9 to 12.
		int twoIndex;
		for(twoIndex = 9; twoIndex < 13; twoIndex++)
		{
			if(cards[twoIndex] / 4 != 12)
			{
				break;
			}
		}
		if(twoIndex == 13)
		{
			return true;
		}
		int threeIndex;
		for(threeIndex = 0; threeIndex < 4; threeIndex++)
		{
			if(cards[threeIndex] / 4 != 0)
				{
					break;
				}
		}
		
		// Four rank-0 cards count only when allowFourThrees is set.
		if(threeIndex == 4 && allowFourThrees)
		{
			return true;
		}
		// A repeated rank neither counts nor stops the scan, so ranks 0 to 11 plus one duplicate
		// give 11 steps.
		int straightSteps = 0;
		for(int i = 0; i < 12; i++)
		{
			if(cards[i] / 4 == cards[i + 1] / 4 - 1 && cards[i + 1] / 4 != 12)
			{
				straightSteps++;
			} else if(cards[i] / 4 != cards[i + 1] / 4)
			{
				break;
			}
		}
		if(straightSteps >= 11)
		{
			return true;
		}
		int pairCount = 0;
		for(int i = 0; i < 12; i++)
		{
			if(cards[i] / 4 == cards[i + 1] / 4)
			{
				pairCount++;
				// Skips the matched card so each card joins at most one pair, and four equal ranks
				// count as two pairs.
				i++;
			}
		}
		if(pairCount >= 6)
		{
			return true;
		}
		// Longest run of consecutive pairs
		byte[] sequence = cards;
		int longestRun = 0;
		int currentRun = 0;
		for(int i = 0; i < sequence.length - 1 && sequence.length < 48; i++)
		{
			// Odd currentRun means a pair just closed and the next card must step up one rank,
			// while even means a pair must close next; a third equal card at an odd count is
			// passed over.
			if(currentRun == 0 && sequence[i] / 4 == sequence[i + 1] / 4)
			{
				currentRun = 1;
			} else if(currentRun % 2 == 1)
			{
				if(sequence[i] / 4 == sequence[i + 1] / 4 - 1)
				{
					currentRun++;
				} else if(sequence[i] / 4 != sequence[i + 1] / 4)
				{
					if(currentRun > longestRun)
					{
						longestRun = currentRun;
					}
					currentRun = 0;
				}
			} else if(sequence[i] / 4 == sequence[i + 1] / 4)
			{
				currentRun++;
			} else
			{
				if(currentRun > longestRun)
				{
					longestRun = currentRun;
				}
				currentRun = 0;
			}
		}
		if(currentRun > longestRun)
		{
			longestRun = currentRun;
		}
		// Pairs 33 44 55 66 77 give nine links, and (9 + 1) / 2 = 5.
		if((longestRun + 1) / 2 >= 5)
		{
			return true;
		}
		return false;
	}
	
	public static void sortCards(final byte[] array)
	{
		initClass();
		for(int i = 0; i < array.length - 1; i++)
		{
			for(int j = i + 1; j < array.length; j++)
			{
				if(array[i] > array[j])
				{
					final byte b = array[i];
					array[i] = array[j];
					array[j] = b;
				}
			}
		}
	}
	
	/**
	 * Expects sorted cards and returns 0 single, 2 pair, 3 triple, 4 three consecutive pairs, 5
	 * four consecutive pairs, 6 four of a rank, 1 straight, or -1.
	 */
	public static byte detectComboType(final byte[] array)
	{
		initClass();
		if(array.length == 1)
		{
			return 0;
		}
		if(array.length == 2 && array[0] / 4 == array[1] / 4)
		{
			return 2;
		}
		if(array.length == 3 && array[0] / 4 == array[1] / 4 && array[1] / 4 == array[2] / 4)
		{
			return 3;
		}
		boolean isThreePairs = false;
		if(array.length == 6)
		{
			isThreePairs = true;
			// Odd positions must close a pair and even positions must step up one rank, so 3 3 4 4
			// 5 5 passes but 3 3 5 5 6 6 fails at index 2.
			for(int i = 1; i < array.length; i++)
			{
				if(i % 2 == 1 && array[i - 1] / 4 != array[i] / 4)
				{
					isThreePairs = false;
					break;
				}
				if(i % 2 == 0 && array[i - 1] / 4 != array[i] / 4 - 1)
				{
					isThreePairs = false;
					break;
				}
			}
		}
		if(isThreePairs)
		{
			return 4;
		}
		boolean isFourPairs = false;
		if(array.length == 8)
		{
			isFourPairs = true;
			for(int j = 1; j < array.length; j++)
			{
				if(j % 2 == 1 && array[j - 1] / 4 != array[j] / 4)
				{
					isFourPairs = false;
					break;
				}
				if(j % 2 == 0 && array[j - 1] / 4 != array[j] / 4 - 1)
				{
					isFourPairs = false;
					break;
				}
			}
		}
		if(isFourPairs)
		{
			return 5;
		}
		if(array.length == 4 && array[0] / 4 == array[1] / 4 && array[1] / 4 == array[2] / 4 && array[2] / 4 == array[3] / 4)
		{
			return 6;
		}
		boolean isStraight = false;
		if(array.length >= 3)
		{
			isStraight = true;
			for(int k = 1; k < array.length; k++)
			{
				if(array[k - 1] / 4 != array[k] / 4 - 1)
				{
					isStraight = false;
					break;
				}
			}
			// Ranks 9 10 11 give a straight, but 10 11 12 do not.
			if(array[array.length - 1] / 4 == 12)
			{
				isStraight = false;
			}
		}
		if(isStraight)
		{
			return 1;
		}
		return -1;
	}

	/**
	 * Same-kind plays compare their highest card by full byte value, so suit settles equal ranks.
	 */
	public static boolean beats(final byte[] cards, final byte type, final byte[] previousCards, final byte previousType)
	{
		initClass();
		switch(previousType)
		{
			// A type of -1 falls into the single case, where neither test can pass.
			case -1:
			{
				if(type != -1)
				{
					return true;
				}
				// falls through
			}
			case 0:
			{
				if(type == 0 && cards[0] > previousCards[0])
				{
					return true;
				}
				if(previousCards[0] / 4 == 12 && (type == 4 || type == 5 || type == 6))
				{
					return true;
				}
				break;
			}
			case 2:
			{
				if(type == 2 && cards[1] > previousCards[1])
				{
					return true;
				}
				if(previousCards[0] / 4 == 12 && (type == 6 || type == 5))
				{
					return true;
				}
				break;
			}
			case 3:
			{
				if(type == 3 && cards[2] > previousCards[2])
				{
					return true;
				}
				break;
			}
			case 1:
			{
				// Straights must also match in length.
				if(type == 1 && cards.length == previousCards.length && cards[cards.length - 1] > previousCards[previousCards.length - 1])
				{
					return true;
				}
				break;
			}
			case 4:
			{
				// && binds tighter than ||, so four consecutive pairs or four of a rank beat three
				// consecutive pairs regardless of their cards.
				if(type == 4 && cards[5] > previousCards[5] || type == 6 || type == 5)
				{
					return true;
				}
				break;
			}
			case 5:
			{
				if(type == 5 && cards[7] > previousCards[7])
				{
					return true;
				}
				break;
			}
			case 6:
			{
				if(type == 6 && cards[3] > previousCards[3])
				{
					return true;
				}
				if(type == 5)
				{
					return true;
				}
				break;
			}
		}
		return false;
	}
	
	public static final String[] getComboNames()
	{
		initClass();
		// Returns the shared array itself, not a copy.
		return comboNames;
	}
	
	public static final void setComboNames(final String[] comboNames)
	{
		initClass();
		CardRules.comboNames = comboNames;
	}
	
	public static void staticInit()
	{
		comboNames = new String[] {"Cóc", "Sảnh", "Đôi", "Ba lá", "Ba đôi thông", "Bốn đôi thông", "Tứ quý"};
	}
	
	/**
	 * initState is 0 (not started), 1 (running), 2 (done) or 3 (failed); calls from the
	 * initialising thread return at once instead of waiting on themselves.
	 */
	public static void initClass()
	{
		try
		{
			if(CardRules.initState == 2)
			{
				return;
			}
			if(CardRules.initThread == Thread.currentThread())
			{
				return;
			}
			final Class lock = Bootstrap.loadClass("brbk.game.CardRules", -80, 0);
			synchronized(lock)
			{
				// Interrupts are swallowed and the wait resumes.
				while(CardRules.initState == 1)
				{
					try
					{
						lock.wait();
					}
					catch(InterruptedException ex)
					{
						
					}
				}
				if(CardRules.initState == 0)
				{
					CardRules.initState = 1;
					CardRules.initThread = Thread.currentThread();
				}
			}
			if(CardRules.initState == 2)
			{
				return;
			}
			// A failed initialisation is not retried; each later call throws until cleanup resets
			// the state.
			if(CardRules.initState == 3)
			{
				throw new Exception();
			}
			try
			{
				staticInit();
			}
			catch(Exception e)
			{
				CardRules.initState = 3;
				e.printStackTrace();
			}
			if(CardRules.initState == 3)
			{
				synchronized(lock)
				{
					CardRules.initThread = null;
					lock.notifyAll();
				}
				throw new RuntimeException();
			}
			synchronized(lock)
			{
				CardRules.initState = 2;
				lock.notifyAll();
			}
			Bootstrap.release(8, -80, 0);
			CardRules.initThread = null;
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	public static void cleanup()
	{
		comboNames = null;
		// Setting the state back to 0 makes the next entry point run staticInit again.
		CardRules.initState = 0;
		CardRules.initThread = null;
	}
	
	/**
	 * T is inferred as unchecked, so any throwable passes unwrapped; the return type only lets
	 * callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
