/*
 * Maps each kind of challenge to a new model and a matching view through two abstract factory
 * methods that every constant overrides, so one ChallengeType is enough to build a Challenge and
 * BaseLayout pair. The three hint box constants return null from both factories and carry a
 * BoxTier instead. Score and time bonus come from that nested enum. Every other constant keeps the
 * default NOT_ATTRIBUTE tier, which gives zero for both. For the non-box constants each factory
 * call constructs a new instance, so no model or view is shared between calls.
 */
package com.dralavia.wordadventure.challenge;

import com.dralavia.wordadventure.challenge.model.AlphabetChallenge;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.DescriptionChallenge;
import com.dralavia.wordadventure.challenge.model.DoubledLetterChallenge;
import com.dralavia.wordadventure.challenge.model.EndingChallenge;
import com.dralavia.wordadventure.challenge.model.GivenLetterChallenge;
import com.dralavia.wordadventure.challenge.model.FindWordsChallenge;
import com.dralavia.wordadventure.challenge.model.LetterSetChallenge;
import com.dralavia.wordadventure.challenge.model.PalindromeChallenge;
import com.dralavia.wordadventure.challenge.model.TrainChallenge;
import com.dralavia.wordadventure.challenge.model.LengthChallenge;
import com.dralavia.wordadventure.challenge.model.RepeatChallenge;
import com.dralavia.wordadventure.challenge.model.ShapeChallenge;
import com.dralavia.wordadventure.challenge.model.VariableLengthChallenge;
import com.dralavia.wordadventure.challenge.model.StartingLetterChallenge;
import com.dralavia.wordadventure.challenge.model.UniqueLettersChallenge;
import com.dralavia.wordadventure.challenge.model.WordCountChallenge;
import com.dralavia.wordadventure.challenge.view.BaseLayout;
import com.dralavia.wordadventure.challenge.view.ChallengeLayout;
import com.dralavia.wordadventure.challenge.view.CollectLettersView;
import com.dralavia.wordadventure.challenge.view.CountChallengeView;
import com.dralavia.wordadventure.challenge.view.FeedbackView;
import com.dralavia.wordadventure.challenge.view.LetterGridView;
import com.dralavia.wordadventure.challenge.view.LetterSetGridView;
import com.dralavia.wordadventure.challenge.view.LetterLineChallenge;
import com.dralavia.wordadventure.challenge.view.LetterSwapView;
import com.dralavia.wordadventure.challenge.view.SameWordChallengeView;
import com.dralavia.wordadventure.challenge.view.ShapesChallenge;
import com.dralavia.wordadventure.challenge.view.SingleWordChallengeView;
import com.dralavia.wordadventure.challenge.view.SpellingView;
import com.dralavia.wordadventure.challenge.view.StairsChallenge;
import com.dralavia.wordadventure.challenge.view.UsedLettersPanel;
import com.dralavia.wordadventure.challenge.view.WordLettersPanel;
import com.dralavia.wordadventure.challenge.view.WordListLayout;

/**
 * Enum containing types of challenges available in the game
 */
public enum ChallengeType {

  /**
   * The view casts the model it receives back to AlphabetChallenge in layout and startUpdate, so
   * changing one side of this pair without the other would throw ClassCastException at layout
   * time.
   */
  ALPHABET_CHALLENGE {
    @Override
    Challenge createModel() {
      return new AlphabetChallenge();
    }

    @Override
    BaseLayout createView() {
      return new LetterGridView();
    }
  },

  DOUBLE_LETTERS {
    @Override
    Challenge createModel() {
      return new DoubledLetterChallenge();
    }

    @Override
    BaseLayout createView() {
      return new LetterSwapView();
    }
  },

  MAKE_WORDS_WITH_LENGTH {
    @Override
    Challenge createModel() {
      return new LengthChallenge();
    }

    @Override
    BaseLayout createView() {
      return new CountChallengeView();
    }
  },

  STARTS_WITH_LETTER {
    @Override
    Challenge createModel() {
      return new StartingLetterChallenge();
    }

    @Override
    BaseLayout createView() {
      return new LetterLineChallenge();
    }
  },
  ENDS_WITH_LETTER {
    @Override
    Challenge createModel() {
      return new EndingChallenge();
    }

    @Override
    BaseLayout createView() {
      return new SpellingView();
    }
  },
  WRITE_N_WORDS {
    @Override
    Challenge createModel() {
      return new WordCountChallenge();
    }

    @Override
    BaseLayout createView() {
      return new WordLettersPanel();
    }
  },
  /**
   * CollectLettersView casts its model to GivenLetterChallenge, so these two classes must stay
   * paired.
   */
  COLLECT_N_LETTERS {
    @Override
    Challenge createModel() {
      return new GivenLetterChallenge();
    }

    @Override
    BaseLayout createView() {
      return new CollectLettersView();
    }
  },
  COLLECT_SET_OF_LETTERS {
    @Override
    Challenge createModel() {
      return new LetterSetChallenge();
    }

    @Override
    BaseLayout createView() {
      return new LetterSetGridView();
    }
  },
  MAKE_N_PALINDROMES {
    @Override
    Challenge createModel() {
      return new PalindromeChallenge();
    }

    @Override
    BaseLayout createView() {
      return new ChallengeLayout();
    }
  },
  MAKE_TRAIN_WORDS {
    @Override
    Challenge createModel() {
      return new TrainChallenge();
    }

    @Override
    BaseLayout createView() {
      return new SingleWordChallengeView();
    }
  },
  UNIQUE_LETTERS {
    @Override
    Challenge createModel() {
      return new UniqueLettersChallenge();
    }

    @Override
    BaseLayout createView() {
      return new UsedLettersPanel();
    }
  },
  STAIRS {
    @Override
    Challenge createModel() {
      return new VariableLengthChallenge();
    }

    @Override
    BaseLayout createView() {
      return new StairsChallenge();
    }
  },
  SHAPES {
    @Override
    Challenge createModel() {
      return new ShapeChallenge();
    }

    @Override
    BaseLayout createView() {
      return new ShapesChallenge();
    }
  },
  FIND_WORDS {
    @Override
    Challenge createModel() {
      return new FindWordsChallenge();
    }

    @Override
    BaseLayout createView() {
      return new WordListLayout();
    }
  },
  FIND_WORD_BY_DESCRIPTION {
    @Override
    Challenge createModel() {
      return new DescriptionChallenge();
    }

    @Override
    BaseLayout createView() {
      return new FeedbackView();
    }
  },
  SAME_WORDS_CHALLENGE {
    @Override
    Challenge createModel() {
      return new RepeatChallenge();
    }

    @Override
    BaseLayout createView() {
      return new SameWordChallengeView();
    }
  },

  /**
   * For the box constants both factories return null, so any caller that builds a model or view
   * from a ChallengeType must handle null for these three; their only data is the tier passed to
   * the constructor.
   */
  BOX_WITH_HINT_WOOD(BoxTier.WOOD) {
    @Override
    Challenge createModel() {
      return null;
    }

    @Override
    BaseLayout createView() {
      return null;
    }
  },

  BOX_WITH_HINT_SILVER(BoxTier.SILVER) {
    @Override
    Challenge createModel() {
      return null;
    }

    @Override
    BaseLayout createView() {
      return null;
    }
  },

  BOX_WITH_HINT_GOLD(BoxTier.GOLD) {
    @Override
    Challenge createModel() {
      return null;
    }

    @Override
    BaseLayout createView() {
      return null;
    }
  };

  /**
   * Public, mutable and held by an enum constant, so any assignment to it changes the tier for
   * every user of that constant. The initializer runs before either constructor body, so constants
   * built with the no-argument constructor keep NOT_ATTRIBUTE.
   */
  public BoxTier tier = BoxTier.NOT_ATTRIBUTE;

  /**
   * Private constructor
   */
  private ChallengeType() {
  }

  /**
   * Private constructor
   *
   * @param tier optional bonus tier - a word box
   */
  private ChallengeType(BoxTier tier) {
    // Replaces the NOT_ATTRIBUTE value the field initializer has already set.
    this.tier = tier;
  }

  /**
   * Package-private, so only code in this package can build challenges through the constants.
   */
  abstract Challenge createModel();

  abstract BaseLayout createView();

  /**
   * Tiers of hint boxes
   */
  public enum BoxTier {
    /**
     * Zero score and zero time bonus, the neutral values carried by every constant that is not a
     * hint box.
     */
    NOT_ATTRIBUTE {
      @Override
      public int getScore() {
        return 0;
      }

      @Override
      public int getTimeBonus() {
        return 0;
      }
    },
    /**
     * Score doubles from tier to tier (25, 50, 100), while the time bonus rises from 5 to 10 and
     * stays at 10 for GOLD.
     */
    WOOD {
      @Override
      public int getScore() {
        return 25;
      }

      @Override
      public int getTimeBonus() {
        return 5;
      }
    },
    SILVER {
      @Override
      public int getScore() {
        return 50;
      }

      @Override
      public int getTimeBonus() {
        return 10;
      }
    },
    GOLD {
      @Override
      public int getScore() {
        return 100;
      }

      @Override
      public int getTimeBonus() {
        return 10;
      }
    };

    /**
     * @return score bonus for the challenge
     */
    public abstract int getScore();

    /**
     * @return time bonus for the challenge
     */
    public abstract int getTimeBonus();
  }
}
