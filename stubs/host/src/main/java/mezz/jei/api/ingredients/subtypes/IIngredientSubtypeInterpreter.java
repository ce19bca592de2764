// Stand-in for JEI's IIngredientSubtypeInterpreter: the subtype key of an ingredient.
package mezz.jei.api.ingredients.subtypes;

public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
