/*
 * Wraps Gson for JSON encoding and decoding. The static methods without a parser share one default
 * Gson. The overloads that take a CustomJsonParser use that parser's Gson, which is built from a
 * GsonBuilder holding the registered adapters and cached until another adapter is added.
 * AbstractJsonDecoder subclasses turn a JSON object into a value through a Json view and can bind
 * nested data with a Gson from the same builder. AbstractJsonRW subclasses map values to and from
 * a flat object of string attributes.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个封装Gson库的json序列化和反序列化的功能类
 */
public class JsonUtil {
	
	/**
	 * Shared by every static call made without a parser, so it carries no custom adapters.
	 */
	private static Gson gson = new Gson();
	
	public JsonUtil() {
		
	}
	
	public static String encodeToString(Object obj) {
		return gson.toJson(obj);
	}
	
	public static <T> T decodeFromString(String jsonString, Class<T> clz) {
		return gson.fromJson(jsonString, clz);
	}
	
	public static <T> List<T> decodeFromStringToList(String jsonString, Class<T> clz) {
		// Passing clz as the List's type argument lets Gson build each element as clz.
		Type listType = new ParameterizedTypeImpl(List.class, new Class[] {clz});
		return gson.fromJson(jsonString, listType);
	}
	
	public static String encodeToString(CustomJsonParser customParser, Object obj) {
		return customParser.getGson().toJson(obj);
	}
	
	public static <T> T decodeFromString(CustomJsonParser customParser, String jsonString, Class<T> clz) {
		return customParser.getGson().fromJson(jsonString, clz);
	}

	/**
	 * @desc ：Json自定义序列化和反序列化解析器，该解析器内部使用Gson库来实现
	 */
	public static class CustomJsonParser {
		
		private GsonBuilder _gsonBuilder = new GsonBuilder();
		private Gson _gson;
		
		public CustomJsonParser() {
			
		}
		
		/**
		 * @desc ：添加一个自定义的json自定义反序列化器
		 * @param clz : 自定义反序列化器要处理的JAVA类型
		 * @param decoder
		 */
		public void addCustomDecoder(Class<?> clz, AbstractJsonDecoder<?> decoder) {
			// Dropping the cached Gson makes the next getGson rebuild it with this decoder; a Gson
			// obtained earlier keeps its old adapters.
			_gson = null;
			_gsonBuilder.registerTypeAdapter(clz, decoder);
			// The decoder shares this builder, so its fromJson sees every adapter registered on
			// the parser, including ones added later.
			decoder.bindGsonBuilder(_gsonBuilder);
		}
		/**
		 * @desc ：添加一个自定义的序列化和反序列化器
		 * @param clz : 自定义序列化和反序列化器要处理的JAVA类型（包括其子类）
		 * @param adapter
		 */
		public void addCustomRW(Class<?> clz, AbstractJsonRW<?> adapter) {
			// Registered for the whole type hierarchy, so subclasses of clz are also written and
			// read through this adapter; JSON null stays null in both directions.
			_gson = null;
			_gsonBuilder.registerTypeHierarchyAdapter(clz, adapter.nullSafe());
		}
		
		/**
		 * Builds the Gson on the first call after construction or after any add method, then keeps
		 * returning that instance.
		 */
		public Gson getGson() {
			if (_gson == null) {
				_gson = _gsonBuilder.create();
			}
			
			return _gson;
		}
		
	}
	
	/**
	 * @desc ：Json自定义反序列化时需要继承的抽象类
	 * 			绑定了一个与解析器共用的gsonBuilder，子类可以通过fromJson直接利用Gson完成对象的数据绑定
	 *
	 */
	public static abstract class AbstractJsonDecoder<T> implements JsonDeserializer<T> {
		
		private GsonBuilder _gsonBuilderWithCustomAdapter;
		
		public AbstractJsonDecoder() {
			
		}
		
		public final void bindGsonBuilder(GsonBuilder gsonBuilder) {
			this._gsonBuilderWithCustomAdapter = gsonBuilder;
		}
		
		/**
		 * Works only after bindGsonBuilder, which addCustomDecoder calls; each call creates a new
		 * Gson from the shared builder and binds the wrapped object to clz.
		 */
		protected final <U extends T> T fromJson(Json json, Class<U> clz) {
			return _gsonBuilderWithCustomAdapter.create().fromJson(json._jsonObject, clz);
		}

		@Override
		public final T deserialize(JsonElement jsonElement,
				Type typeT, JsonDeserializationContext ctx)
				throws JsonParseException {
			// Arrays, primitives and JSON null decode to null without calling decode.
			if (jsonElement.isJsonObject()) {
				JsonObject jo = jsonElement.getAsJsonObject();
				
				try {
					return decode(new Json(jo));
				} catch (Exception ex) {
					// Any failure inside decode, such as reading an absent attribute, surfaces as
					// a JsonParseException.
					throw new JsonParseException(ex);
				}
				
			} else {
				return null;
			}
		}
		
		/**
		 * @desc ：解析当前Json元素（必须为Json对象，即{开头，}结尾的文本），该对象只能通过hasAttr、getAttrValue和getAttrValueAsInt方法访问
		 * @param json
		 * @return
		 */
		protected abstract T decode(Json json);
		
		public static class Json {
			private JsonObject _jsonObject;
			
			public Json(JsonObject jo) {
				this._jsonObject = jo;
			}
			
			public boolean hasAttr(String attrKey) {
				return _jsonObject.has(attrKey);
			}
			
			public String getAttrValue(String attrKey) {
				// For a key absent from the object, get returns null and this call throws, so
				// check hasAttr first.
				return _jsonObject.get(attrKey).getAsString();
			}

			public int getAttrValueAsInt(String attrKey) {
				return _jsonObject.get(attrKey).getAsInt();
			}
		}
		
	}
	
	/**
	 * @desc ：Json自定义序列化时要实现的抽象类
	 *
	 */
	public static abstract class AbstractJsonRW<T> extends TypeAdapter<T> {

		/**
		 * Writes one flat object whose values are all strings, in the iteration order of the
		 * returned map.
		 */
		@Override
		public void write(JsonWriter writer, T userObject) throws IOException {
			//先获取所有的属性
			Map<String, String> attrs = getAttributeToWrite(userObject);
			//然后写入所有属性到一个Json对象中
			writer.beginObject();
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				writer.name(entry.getKey()).value(entry.getValue());
			}
			writer.endObject();
		}

		@Override
		public T read(JsonReader reader) throws IOException {
			Map<String, String> attrs = new HashMap<>(16);
			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();
				// nextString accepts string and number values; a nested object, array or boolean
				// makes it throw, and a repeated key keeps its last value.
				String value = reader.nextString();
				attrs.put(key, value);
			}
			reader.endObject();
			return createUserObject(attrs);
		}
		
		/**
		 * @desc ：生成待写入的所有属性列表
		 * @param userObject
		 * @return
		 */
		protected abstract Map<String, String> getAttributeToWrite(T userObject);
		
		/**
		 * @desc ：根据所有属性列表还原出Java对象
		 * @param attrs
		 * @return 原始的Java对象实例
		 */
		protected abstract T createUserObject(Map<String, String> attrs);

	}
	
}
