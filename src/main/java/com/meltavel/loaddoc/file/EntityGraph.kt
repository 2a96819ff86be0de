/*
 * Builds a directed graph among JSON entities: each input with a UUID uniqueId becomes a node,
 * with an edge to every other known entity that one of its nested strings names, either by UUID or
 * by the URI path of that entity's id. All inputs are parsed in parallel before any edges are
 * extracted, so references resolve regardless of input order.
 */
package com.meltavel.loaddoc.file

import com.google.common.graph.Graph
import com.google.common.graph.GraphBuilder
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class EntityGraph {
  private val entityGraph = GraphBuilder
    .directed()
    .allowsSelfLoops(false)
    .build<UUID>()
  private val idJsonTable = ConcurrentHashMap<UUID, JsonObject>()
  private val uriIdTable = ConcurrentHashMap<String, UUID>()

  constructor(input: List<String>) {
    input
      .parallelStream()
      .forEach(::parse)

      // This starts only after every parse has finished, because the terminal forEach blocks, so
      // both lookup tables are complete here.
      idJsonTable
        .entries
        .parallelStream()
        .forEach(::extractEdges)
  }

  fun underlyingGraph(): Graph<UUID> {
    return entityGraph
  }

  private fun parse(entityJsonStr: String) {
    val json = try {
      // Unparseable input or a JSON null is dropped without failing construction.
      Gson().fromJson(entityJsonStr, JsonObject::class.java) ?: return
    } catch (e: Exception) {
      return
    }

    val id = parseString(json["uniqueId"])?.let(::parseUUID) ?: return
    idJsonTable[id] = json
    addNode(id)

    parseString(json["id"])?.let(::parseURIPath)?.let {
      // If two entities share an id path, whichever parse writes last owns it.
      uriIdTable[it] = id
    }
  }

  private fun addNode(id: UUID) {
    // Guava's mutable graph is not thread-safe, so the parallel callers lock on it.
    synchronized(entityGraph) {
      runCatching { entityGraph.addNode(id) }
    }
  }

  private fun addEdge(from: UUID, to: UUID) {
    synchronized(entityGraph) {
      runCatching { entityGraph.putEdge(from, to) }
    }
  }

  private fun extractEdges(entry: Map.Entry<UUID, JsonObject>) {
    extractEdges(entry.key, entry.value)
  }

  // Walks the entity's JSON breadth-first; every primitive that refers to a known entity becomes an edge.
  private fun extractEdges(id: UUID, entity: JsonObject) {
    val list = mutableListOf<JsonElement>(entity)
    while (list.isNotEmpty()) {
      val element = list.removeFirst()
      if (element.isJsonObject) {
        element.asJsonObject
          .entrySet()
          .forEach { handleElement(list, id, it.value) }
      } else if (element.isJsonArray) {
        element.asJsonArray.forEach { handleElement(list, id, it) }
      }
    }
  }

  private fun handleElement(list: MutableList<JsonElement>, uuid: UUID, element: JsonElement) {
    if (element.isJsonObject || element.isJsonArray) {
      list.add(element)
    } else {
      maybeAddEdge(uuid, element)
    }
  }

  private fun maybeAddEdge(from: UUID, element: JsonElement) {
    val to = parseId(element) ?: return
    // Dangling references and self-references add no edge.
    if (idJsonTable.containsKey(to) && from != to) {
      addEdge(from, to)
    }
  }

  private fun parseId(element: JsonElement): UUID? {
    val str = parseString(element) ?: return null
    parseUUID(str)?.let { return it }

    val path = parseURIPath(str) ?: return null
    return uriIdTable[path]
  }

  private fun parseString(element: JsonElement?): String? {
    element ?: return null
    if (!element.isJsonPrimitive) {
      return null
    }

    val primitive = element.asJsonPrimitive
    if (!primitive.isString) {
      return null
    }

    return primitive.asString
  }

  private fun parseUUID(string: String): UUID? {
    return try {
      UUID.fromString(string)
    } catch (_: Exception) {
      null
    }
  }

  private fun parseURIPath(string: String): String? {
    return try {
      URI.create(string).path
    } catch (_: Exception) {
      null
    }
  }
}
