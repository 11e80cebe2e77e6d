// Stand-in for Lootr's ILootBlockEntity: marks Lootr's own block entities.
package noobanidus.mods.lootr.api.blockentity;

public interface ILootBlockEntity {
}
